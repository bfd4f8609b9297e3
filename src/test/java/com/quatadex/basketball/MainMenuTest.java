/*
 * Checks the main menu on fresh preferences. The first test covers the twelve level buttons, with
 * only level one unlocked, and the looping music. Others cover the timed notice for a locked
 * level, the scores panel sliding in and back, and the store links in the menu and in a level. The
 * last checks that leaving with Home finishes both screens. Presses use scene points, and the
 * notice and panel checks depend on how long each animation runs, measured with Game.idle.
 */
package com.quatadex.basketball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.test.platform.app.InstrumentationRegistry;

import org.andengine.audio.music.Music;
import org.andengine.entity.Entity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.text.Text;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
	@Test
	public void launcherOpensMenuWithLevelOneOpenAndMusicPlaying() throws Exception {
		final Activity menu = Game.launch();
		assertTrue(menu instanceof MainMenuActivity);

		final Scene scene = Game.scene(menu);
		for (int level = 1; level <= 12; level++) {
			final Entity button = Game.field(menu, "btn" + level);
			// Each button must be registered for touches and attached to the scene itself.
			assertTrue(Game.<java.util.List<?>>field(scene, "mTouchAreas").contains(button));
			assertEquals(scene, Game.field(button, "mParent"));
			// Fresh preferences unlock only level one: mRed is 1 there and 0.4 on the rest.
			assertEquals("button " + level, level == 1 ? 1f : 0.4f, Game.<Float>field(button, "mRed"), 0f);
		}
		final Music music = Game.field(menu, "music");
		assertTrue(Game.<Boolean>field(music, "mPlaying"));
		assertTrue(Game.<Boolean>field(music, "mLooping"));
	}

	@Test
	public void aLockedLevelFlashesTheNoticeOnceAndStaysShut() throws Exception {
		final Activity menu = Game.launch();
		final Entity notice = Game.field(menu, "win");
		// Level 2's button, at 300, 280 plus 100, 85, is locked with nothing stored.
		Game.touch(menu, MotionEvent.ACTION_DOWN, 400, 365);
		Game.idle(0.1f);
		// The notice's timeline: fading in at 0.1 s, fully shown by 0.3 s, still shown at 1.6 s,
		// fading out at 2.05 s and gone by 2.35 s.
		assertTrue(notice.getAlpha() > 0 && notice.getAlpha() < 1);
		Game.idle(0.2f);
		assertEquals(1f, notice.getAlpha(), 0f);
		// A second press while the notice shows does not start it over.
		Game.touch(menu, MotionEvent.ACTION_DOWN, 630, 365);
		Game.idle(1.3f);
		assertEquals(1f, notice.getAlpha(), 0f);
		Game.idle(0.45f);
		assertTrue(notice.getAlpha() > 0 && notice.getAlpha() < 1);
		Game.idle(0.3f);
		assertEquals(0f, notice.getAlpha(), 0f);
		// No level was asked for, and the menu stays open.
		assertNull(shadowOf(menu).getNextStartedActivity());
		assertTrue(!menu.isFinishing());
	}

	@Test
	public void scoresShowTheStoredResultsAndBackRestoresTheMenu() throws Exception {
		// Results for levels 1 and 5 only; the others have nothing stored.
		Game.dataBase().edit().putString("l1", "07:03").putString("l5", "12:10").commit();
		final Activity menu = Game.launch();
		final Entity btn1 = Game.field(menu, "btn1"), panel = Game.field(menu, "rp"), back = Game.field(menu, "btnBack");
		// Runs twice, so the panel must open again after Back.
		for (int round = 0; round < 2; round++) {
			// The scores button; the 0.6 s idle lets the slide finish before the positions are
			// read.
			Game.touch(menu, MotionEvent.ACTION_DOWN, 160, 1135);
			Game.idle(0.6f);
			assertEquals(1070f, btn1.getX(), 0f);
			assertEquals(300f, back.getX(), 0f);
			assertEquals(50f, panel.getX(), 0f);
			assertEquals(0.5f, panel.getAlpha(), 0f);
			final Text ranks = Game.field(menu, "txt3"), scores = Game.field(menu, "txt4");
			assertEquals(12, Game.field(ranks, "mText").toString().split("\n").length);
			// Twelve rows in level order, with 00:00 where nothing is stored.
			assertEquals("07:03\n00:00\n00:00\n00:00\n12:10\n00:00\n00:00\n00:00\n00:00\n00:00\n00:00\n00:00", Game.field(scores, "mText").toString());

			// Back restores the positions at once: there is no idle before these checks.
			Game.touch(menu, MotionEvent.ACTION_DOWN, 400, 1220);
			assertEquals(70f, btn1.getX(), 0f);
			assertEquals(1300f, back.getX(), 0f);
			assertEquals(900f, panel.getX(), 0f);
		}
	}

	@Test
	public void theStoreLinkOpensTheMarketPageInTheMenuAndInALevel() throws Exception {
		final Activity menu = Game.launch();
		assertEquals("market://details?id=com.example.game", clickStoreLink(menu).getDataString());
		Game.tap(menu, 170, 365);
		final Activity level = Game.follow(menu);
		assertEquals("market://details?id=com.quatadex.happypompons", clickStoreLink(level).getDataString());
	}

	private static Intent clickStoreLink(final Activity pActivity) {
		// The store link is the second child of the layout holding the render view.
		final ViewGroup layout = (ViewGroup) pActivity.findViewById(R.id.xml_rendersurfaceview).getParent();
		layout.getChildAt(1).performClick();
		final Intent intent = shadowOf(pActivity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		return intent;
	}

	@Test
	public void leavingWithHomeEndsTheMenuAndALevel() throws Exception {
		final Activity menu = Game.launch();
		// Simulates the user leaving with Home; both the menu and a level must finish on it.
		InstrumentationRegistry.getInstrumentation().callActivityOnUserLeaving(menu);
		assertTrue(menu.isFinishing());
		final Activity again = Game.launch();
		Game.tap(again, 170, 365);
		final Activity level = Game.follow(again);
		InstrumentationRegistry.getInstrumentation().callActivityOnUserLeaving(level);
		assertTrue(level.isFinishing());
	}
}
