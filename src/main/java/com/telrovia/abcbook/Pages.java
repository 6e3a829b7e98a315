/*
 * Shows one alphabet page as a fragment: a main picture and five smaller pictures, whose resources
 * are found by name from the lower-cased page name, with suffixes "1" to "5" for the smaller ones.
 * On Ice Cream Sandwich and later each small picture also gets a caption; on older versions the
 * captions are hidden. Every image is scaled to a share of the display width before it is shown.
 * Tapping a picture plays the raw sound of the same name through one MediaPlayer shared by all
 * instances, and tapping the background, pausing or destroying the page stops it.
 */
package com.telrovia.abcbook;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrovia.abcbook.ar.R;

import java.util.Locale;

public final class Pages extends Fragment implements View.OnClickListener {
	private static final String KEY_PAGE_NAME = "Pages:pageName";
	/**
	 * Used only when the fragment was not built through newInstance and no saved state holds a
	 * name; every resource lookup is derived from this value.
	 */
	private String pageName = "???";
	private Context context;
	/**
	 * Static, so one player serves every page: starting a sound on any page first stops whatever
	 * another page was playing.
	 */
	private static MediaPlayer mp = null;
	private static final int ANDROID_BUILD_ICS = Build.VERSION_CODES.ICE_CREAM_SANDWICH;

	/**
	 * Sets the field directly instead of using fragment arguments, so after recreation the name
	 * comes back only through onSaveInstanceState and onCreate.
	 */
	public static Pages newInstance(String pageName) {
		Pages fragment = new Pages();
		fragment.pageName = pageName;
		return fragment;
	}

	/**
	 * Because of the null check, calling this again when nothing is playing does nothing.
	 */
	public static void StopMediaPlayer() {
		if (mp != null) {
			mp.stop();
			mp.release();
			mp = null;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Cached here because onCreateView and onClick read the package name from it; the
		// lifecycle runs onCreate before both.
		context = getActivity();

		// A restored name replaces the default or the name that newInstance set.
		if (savedInstanceState != null
				&& savedInstanceState.containsKey(KEY_PAGE_NAME)) {
			pageName = savedInstanceState.getString(KEY_PAGE_NAME);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.pages, container, false);

		// The hosting activity must be a Book, or this cast throws ClassCastException.
		Book activity = (Book) getActivity();
		if (activity != null) {
			activity.showInterstitial();
		}

		RelativeLayout background = (RelativeLayout) view
				.findViewById(R.id.pages_main_layout);
		background.setOnClickListener(this);

		TextView pic1_name = (TextView) view.findViewById(R.id.pages_text_1);
		TextView pic2_name = (TextView) view.findViewById(R.id.pages_text_2);
		TextView pic3_name = (TextView) view.findViewById(R.id.pages_text_3);
		TextView pic4_name = (TextView) view.findViewById(R.id.pages_text_4);
		TextView pic5_name = (TextView) view.findViewById(R.id.pages_text_5);

		ImageButton pic = (ImageButton) view.findViewById(R.id.page_image);
		ImageButton pic1 = (ImageButton) view.findViewById(R.id.pages_image_1);
		ImageButton pic2 = (ImageButton) view.findViewById(R.id.pages_image_2);
		ImageButton pic3 = (ImageButton) view.findViewById(R.id.pages_image_3);
		ImageButton pic4 = (ImageButton) view.findViewById(R.id.pages_image_4);
		ImageButton pic5 = (ImageButton) view.findViewById(R.id.pages_image_5);

		Resources resources = getResources();

		// For page "A" the captions come from string resources "a1" to "a5"; getString throws
		// Resources.NotFoundException if a name resolves to 0.
		if (Build.VERSION.SDK_INT >= ANDROID_BUILD_ICS) {
			int pic_name_1_id = resources.getIdentifier(pageName.toLowerCase(Locale.ENGLISH)
					+ "1", "string", context.getPackageName());
			int pic_name_2_id = resources.getIdentifier(pageName.toLowerCase(Locale.ENGLISH)
					+ "2", "string", context.getPackageName());
			int pic_name_3_id = resources.getIdentifier(pageName.toLowerCase(Locale.ENGLISH)
					+ "3", "string", context.getPackageName());
			int pic_name_4_id = resources.getIdentifier(pageName.toLowerCase(Locale.ENGLISH)
					+ "4", "string", context.getPackageName());
			int pic_name_5_id = resources.getIdentifier(pageName.toLowerCase(Locale.ENGLISH)
					+ "5", "string", context.getPackageName());

			pic1_name.setText(resources.getString(pic_name_1_id));
			pic2_name.setText(resources.getString(pic_name_2_id));
			pic3_name.setText(resources.getString(pic_name_3_id));
			pic4_name.setText(resources.getString(pic_name_4_id));
			pic5_name.setText(resources.getString(pic_name_5_id));

		} else {
			pic1_name.setVisibility(View.GONE);
			pic2_name.setVisibility(View.GONE);
			pic3_name.setVisibility(View.GONE);
			pic4_name.setVisibility(View.GONE);
			pic5_name.setVisibility(View.GONE);
		}

		// The main picture uses the bare name (for "A", drawable "a") and the small ones "a1" to
		// "a5", matching the raw sound names used in onClick.
		int pic_id = resources.getIdentifier(pageName.toLowerCase(Locale.ENGLISH), "drawable", context.getPackageName());
		int pic_1_id = resources.getIdentifier(pageName.toLowerCase(Locale.ENGLISH) + "1", "drawable", context.getPackageName());
		int pic_2_id = resources.getIdentifier(pageName.toLowerCase(Locale.ENGLISH) + "2", "drawable", context.getPackageName());
		int pic_3_id = resources.getIdentifier(pageName.toLowerCase(Locale.ENGLISH) + "3", "drawable", context.getPackageName());
		int pic_4_id = resources.getIdentifier(pageName.toLowerCase(Locale.ENGLISH) + "4", "drawable", context.getPackageName());
		int pic_5_id = resources.getIdentifier(pageName.toLowerCase(Locale.ENGLISH) + "5", "drawable", context.getPackageName());

		pic.setImageDrawable(ResizeImage(pic_id));
		pic1.setImageDrawable(ResizeImage(pic_1_id));
		pic2.setImageDrawable(ResizeImage(pic_2_id));
		pic3.setImageDrawable(ResizeImage(pic_3_id));
		pic4.setImageDrawable(ResizeImage(pic_4_id));
		pic5.setImageDrawable(ResizeImage(pic_5_id));

		pic.setOnClickListener(this);
		pic1.setOnClickListener(this);
		pic2.setOnClickListener(this);
		pic3.setOnClickListener(this);
		pic4.setOnClickListener(this);
		pic5.setOnClickListener(this);

		return view;
	}

	/**
	 * Keeps the aspect ratio while setting the width to 18% of the display width, or 22% before
	 * Ice Cream Sandwich. With a display 1080 pixels wide and an image 400 wide by 300 high:
	 * target width 194.4, ratio 0.486, new size 194 by 145.
	 */
	public Drawable ResizeImage(int imageID) {

		Display display = getActivity().getWindowManager().getDefaultDisplay();
		double deviceWidth = display.getWidth();
		// The resource must be a bitmap drawable, or this cast fails; it is read only to get the
		// source size.
		BitmapDrawable bd = (BitmapDrawable) this.getResources().getDrawable(
				imageID);
		double imageHeight = bd.getBitmap().getHeight();
		double imageWidth = bd.getBitmap().getWidth();

		double ratio;
		if (Build.VERSION.SDK_INT >= ANDROID_BUILD_ICS) {
			ratio = ((deviceWidth / 100) * 18) / imageWidth;
		} else {
			ratio = ((deviceWidth / 100) * 22) / imageWidth;
		}

		// Both casts truncate toward zero, so the result can be up to one pixel smaller on each
		// axis.
		int newImageHeight = (int) (imageHeight * ratio);
		int newImageWidth = (int) (imageWidth * ratio);

		// The bitmap that is actually scaled is decoded anew here, not taken from the drawable
		// above.
		Bitmap bMap = BitmapFactory.decodeResource(getResources(), imageID);

		return new BitmapDrawable(getResources(),
				getResizedBitmap(bMap, newImageHeight, newImageWidth));
	}

	/**
	 * Scales each axis separately, so the result is exactly the requested size whatever the source
	 * proportions; with filter false, no bilinear smoothing is applied while scaling.
	 */
	public Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
		int width = bm.getWidth();
		int height = bm.getHeight();
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;

		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);

		return Bitmap.createBitmap(bm, 0, 0, width, height,
				matrix, false);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Paired with the restore in onCreate so the page keeps showing the same letter after
		// recreation.
		outState.putString(KEY_PAGE_NAME, pageName);
	}

	@Override
	public void onClick(View v) {
		int alphabet_sound;
		int pic_1_sound;
		int pic_2_sound;
		int pic_3_sound;
		int pic_4_sound;
		int pic_5_sound;

		Resources resources = getResources();

		int viewID = v.getId();

		// Each picture plays the raw resource whose name matches its drawable, for example
		// pages_image_3 on page "A" plays "a3"; a tap on the background stops playback instead.
		switch (viewID) {

		case R.id.page_image:
			alphabet_sound = resources.getIdentifier(
					pageName.toLowerCase(Locale.ENGLISH),
					"raw", context.getPackageName());
			PlaySound(alphabet_sound);
			break;

		case R.id.pages_image_1:
			pic_1_sound = resources.getIdentifier(pageName.toLowerCase(Locale.ENGLISH) + "1",
					"raw", context.getPackageName());
			PlaySound(pic_1_sound);
			break;

		case R.id.pages_image_2:
			pic_2_sound = resources.getIdentifier(pageName.toLowerCase(Locale.ENGLISH) + "2",
					"raw", context.getPackageName());
			PlaySound(pic_2_sound);
			break;

		case R.id.pages_image_3:
			pic_3_sound = resources.getIdentifier(pageName.toLowerCase(Locale.ENGLISH) + "3",
					"raw", context.getPackageName());
			PlaySound(pic_3_sound);
			break;

		case R.id.pages_image_4:
			pic_4_sound = resources.getIdentifier(pageName.toLowerCase(Locale.ENGLISH) + "4",
					"raw", context.getPackageName());
			PlaySound(pic_4_sound);
			break;

		case R.id.pages_image_5:
			pic_5_sound = resources.getIdentifier(pageName.toLowerCase(Locale.ENGLISH) + "5",
					"raw", context.getPackageName());
			PlaySound(pic_5_sound);
			break;

		case R.id.pages_main_layout: 
			StopMediaPlayer();
			break;

		}
	}

	private void PlaySound(int soundId) {

		// Clears any clip still playing, so mp is null when the block below runs.
		StopMediaPlayer();
		
		if (mp == null) {
			mp = new MediaPlayer();
			mp.release();
			mp = MediaPlayer.create(context, soundId);
			// create gives null when the clip cannot be opened; nothing plays then.
			if (mp == null) {
				return;
			}
			// Rewinds to the start and plays once, since looping is switched off.
			mp.seekTo(0);
			mp.start();

			mp.setLooping(false);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops the sound when the page leaves the screen, so it does not keep playing over the
		// next page.
		StopMediaPlayer();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		StopMediaPlayer();
	}
}
