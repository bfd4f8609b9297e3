/*
 * Checks level one through the real menu and engine. The first test plays a full round that the
 * player wins, then checks the stored result and that level two is unlocked. The second checks the
 * easing that moves Didi in every level, and the third lets a round run out with no throws. State
 * is read through Game.field and every wait is an explicit Game.idle, so the timings below are
 * seconds of looper time.
 */
package com.quatadex.basketball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;

import java.lang.reflect.Method;
import java.util.List;

import org.andengine.entity.Entity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Level1Test {
	@Test
	public void playsFromTheMenuToItsEndAndOpensLevelTwo() throws Exception {
		final Activity menu = Game.launch();
		// Level 1's menu button, top-left 70, 280 in LevelsTest.BUTTONS, pressed at +100, +85.
		Game.tap(menu, 170, 365);
		final Activity level = Game.follow(menu);
		assertTrue(level instanceof Level1Activity);
		assertTrue(menu.isFinishing());
		assertTrue(Game.texts(Game.scene(level)).contains("ROOKIE"));

		// A second tap on PLAY while its panel fades starts no second clock.
		Game.tap(level, 400, 1075);
		Game.tap(level, 400, 1075);
		// Level 1 counts down from 120 s (LevelsTest's 120 + 30 × (n − 1) with n 1); 2.5 s in, the
		// clock must read 01:58 and the third text 00.
		Game.idle(2.5f);
		assertEquals("00", Game.texts(Game.scene(level)).get(2));
		assertTrue(Game.texts(Game.scene(level)).contains("01:58"));

		// A downward swipe throws nothing: the ball stays in the lower half and Didi stays put.
		final Entity ball = Game.field(level, "ball");
		Game.swipe(level, 400, 700, 400, 1000);
		// Scene y grows downward, so the smallest y seen over 1 s (20 × 0.05 s) is the ball's
		// highest point; a minimum still above 640 means it never left the lower half.
		float highest = ball.getY();
		for (int i = 0; i < 20; i++) {
			Game.idle(0.05f);
			highest = Math.min(highest, ball.getY());
		}
		assertTrue(highest > 640);
		assertFalse((Boolean) Game.field(level, "didiFollowBall"));

		// More than five throws shows that the round lasted and the helper kept throwing.
		assertTrue(Game.playRound(level) > 5);
		final int you = Game.field(level, "yourScore"), didi = Game.field(level, "didiScore");
		assertTrue(you > didi && didi > 0);
		assertTrue(Game.texts(Game.scene(level)).contains("00:00"));
		// The stub Sound keeps mPlaying once play() is called, so this checks that the buzzer was
		// played.
		assertTrue(Game.<Boolean>field(Game.field(level, "buzzer"), "mPlaying"));
		assertTrue(Game.texts(Game.scene(level)).contains("GAME\nOVER"));
		final SharedPreferences dataBase = Game.dataBase();
		assertTrue(dataBase.getBoolean("l1_won", false));
		final String result = String.format("%02d:%02d", you, didi);
		// playRound returns the moment gameOn drops, before the 3 s wait, so the result text is
		// not shown yet.
		assertFalse(Game.texts(Game.scene(level)).contains(result));

		// A tap where PLAY was, during the wait before the results, starts nothing.
		Game.tap(level, 400, 1100);
		// 3.2 s covers the 3 s wait; the stray tap above must not have changed what appears.
		Game.idle(3.2f);
		final List<String> shown = Game.texts(Game.scene(level));
		assertTrue(shown.contains(result) && shown.contains("YOU") && shown.contains("DIDI"));
		assertEquals(result, dataBase.getString("l1", null));

		// The level's button at 150, 1200 finishes the level and asks for the menu.
		Game.tap(level, 150, 1200);
		assertTrue(level.isFinishing());
		final Activity back = Game.follow(level);
		assertTrue(back instanceof MainMenuActivity);
		// mRed 1 marks an unlocked button; locked ones stay at 0.4, as MainMenuTest checks.
		assertEquals(1f, Game.<Float>field(Game.field(back, "btn2"), "mRed"), 0f);
		// Level 2's button, at 300, 280 plus 100, 85; a press alone is enough to start it.
		Game.touch(back, android.view.MotionEvent.ACTION_DOWN, 400, 365);
		assertTrue(Game.follow(back) instanceof Level2Activity);
	}

	/** Didi's chase moves her a growing share of the gap to the ball, and never past it once the share is whole. */
	@Test
	public void didisChaseStepNeverPassesTheBall() throws Exception {
		for (int n = 1; n <= 12; n++) {
			final Class<?> level = Class.forName("com.quatadex.basketball.Level" + n + "Activity");
			final Method ease = level.getDeclaredMethod("easeInQuadX", float.class, float.class, float.class, float.class);
			ease.setAccessible(true);
			final Object activity = level.getDeclaredConstructor().newInstance();
			// The step moves by a share (t/d)² of the gap c: t 1 and d 2 give 0.25 × 50 = 12.5 on
			// top of b 100.
			assertEquals(112.5f, (Float) ease.invoke(activity, 1f, 100f, 50f, 2f), 0.001f);
			// Past the end, with t 3 > d 2, the step holds at b + c = 150 instead of 100 + 50 ×
			// 2.25 = 212.5.
			assertEquals(150f, (Float) ease.invoke(activity, 3f, 100f, 50f, 2f), 0.001f);
		}
	}

	@Test
	public void aRoundNotWonKeepsTheStoredBestAndTheWonFlag() throws Exception {
		// A stored best that the round below cannot beat.
		Game.dataBase().edit().putString("l1", "30:00").commit();
		final Activity menu = Game.launch();
		Game.tap(menu, 170, 365);
		final Activity level = Game.follow(menu);
		Game.tap(level, 400, 1075);
		// 125 s outlasts the 120 s clock and the 3 s wait with no throw made, so the player cannot
		// be ahead.
		Game.idle(125);
		final int you = Game.field(level, "yourScore"), didi = Game.field(level, "didiScore");
		assertFalse((Boolean) Game.field(level, "gameOn"));
		assertTrue(you <= didi);
		assertTrue(Game.texts(Game.scene(level)).contains(String.format("%02d:%02d", you, didi)));
		// A lost or tied round leaves the stored l1 as it was and l1_won still absent.
		assertEquals("30:00", Game.dataBase().getString("l1", null));
		assertFalse(Game.dataBase().contains("l1_won"));
	}
}
