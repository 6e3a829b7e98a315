/*
 * Drives the Book activity under Robolectric and checks captions, picture scaling, the
 * interstitial and sound playback through the Pages fragment. open() makes every shadow media
 * player accept any source and records each new player in creation order, so tap() can return the
 * player a click just made. The shown page is found by geometry, and stop() calls
 * Pages.StopMediaPlayer after each test.
 */
package com.telrovia.abcbook;

import static org.junit.Assert.assertEquals;
import static org.robolectric.shadows.ShadowMediaPlayer.State.END;
import static org.robolectric.shadows.ShadowMediaPlayer.State.STARTED;

import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.telrovia.abcbook.ar.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BookTest {
	private final List<ShadowMediaPlayer> players = new ArrayList<>();
	private ActivityController<Book> controller;

	@Before
	public void open() {
		// Gives every data source an empty media info, so any sound can be set without registering
		// it first.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		controller = Robolectric.buildActivity(Book.class).setup();
	}

	@After
	public void stop() {
		Pages.StopMediaPlayer();
	}

	/** The page that the pager shows. */
	private View page() {
		ViewPager pager = (ViewPager) controller.get().findViewById(R.id.book_pager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			// The pager keeps neighbouring pages attached too; the shown one is the child whose
			// left edge equals the scroll offset, e.g. page index 1 after turning once.
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no page shown");
	}

	private String captions() {
		View page = page();
		StringBuilder captions = new StringBuilder();
		for (int id : new int[] {R.id.pages_text_1, R.id.pages_text_2, R.id.pages_text_3,
				R.id.pages_text_4, R.id.pages_text_5}) {
			captions.append(((TextView) page.findViewById(id)).getText()).append(' ');
		}
		// trim drops the space appended after the fifth caption.
		return captions.toString().trim();
	}

	private ShadowMediaPlayer tap(int id) {
		page().findViewById(id).performClick();
		// Assumes the click created a player; otherwise this returns an older one, or throws on an
		// empty list.
		return players.get(players.size() - 1);
	}

	@Test
	public void opensOnPageAWithScaledPictures() {
		assertEquals("Apple Ant Anchor Arrow Axe", captions());
		for (int id : new int[] {R.id.page_image, R.id.pages_image_5}) {
			ImageButton picture = (ImageButton) page().findViewById(id);
			assertEquals(57, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
		}
	}

	@Test
	public void turnsToPageBAndKeepsItOnRecreate() {
		((ViewPager) controller.get().findViewById(R.id.book_pager)).setCurrentItem(1, false);
		assertEquals("Ball Bear Boat Bell Bus", captions());
		// recreate() destroys and rebuilds the activity, so the pager must restore its position
		// from saved state.
		controller.recreate();
		assertEquals("Ball Bear Boat Bell Bus", captions());
	}

	@Test
	public void openingPagesShowsTheInterstitialOnce() {
		// The stub logs one line per show(), so one entry means exactly one showing while opening.
		assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
	}

	@Test
	public void tappingPicturesPlaysTheirSounds() {
		ShadowMediaPlayer first = tap(R.id.pages_image_1);
		assertEquals(R.raw.a1, first.getSourceResId());
		assertEquals(STARTED, first.getState());
		ShadowMediaPlayer letter = tap(R.id.page_image);
		// Tapping another picture must end the first player before the new one starts.
		assertEquals(END, first.getState());
		assertEquals(R.raw.a, letter.getSourceResId());
		assertEquals(STARTED, letter.getState());
	}

	@Test
	public void aSoundThatCannotOpenPlaysNothing() {
		// Makes setDataSource throw for the a1 resource URI; the following tap must still let a
		// later sound play.
		ShadowMediaPlayer.addException(DataSource.toDataSource("android.resource://"
				+ controller.get().getPackageName() + "/" + R.raw.a1), new IOException("unreadable"));
		tap(R.id.pages_image_1);
		assertEquals(STARTED, tap(R.id.page_image).getState());
	}

	@Test
	public void backgroundAndPauseStopTheSound() {
		ShadowMediaPlayer sound = tap(R.id.pages_image_2);
		// Clicking the page background stops the sound, and so does pausing the activity below.
		page().findViewById(R.id.pages_main_layout).performClick();
		assertEquals(END, sound.getState());
		sound = tap(R.id.pages_image_2);
		controller.pause();
		assertEquals(END, sound.getState());
	}
}
