/*
 * Hosts the book as a pager over the entries of the pages string array, building one Pages
 * fragment per entry, and begins loading an interstitial ad on creation so showInterstitial can
 * display it later. The adapter only reads the array, so page count and order come wholly from
 * that resource.
 */
package com.telrovia.abcbook;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.telrovia.abcbook.ar.R;

/**
 * The launcher activity: a pager that turns one Pages fragment for each name in the pages array.
 */
public final class Book extends FragmentActivity {
	private InterstitialAd interstitial;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book);

		interstitial = new InterstitialAd(this);
		interstitial.loadAd(new AdRequest.Builder().build());

		final String[] pages = getResources().getStringArray(R.array.pages);
		ViewPager pager = (ViewPager) findViewById(R.id.book_pager);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// FragmentPagerAdapter keeps created fragments in the fragment manager, so this
				// runs only for a position that has no fragment yet.
				return Pages.newInstance(pages[position]);
			}

			@Override
			public int getCount() {
				return pages.length;
			}
		});
	}

	/**
	 * Shows the interstitial ad once one has loaded; before that it does nothing.
	 */
	public void showInterstitial() {
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	}
}
