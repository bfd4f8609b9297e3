/*
 * Runs once for each level from 2 to 12. Each run marks the level before as won in the preferences
 * and presses that level's menu button. It checks the title and the starting clock, then wins a
 * round with Game.playRound. Last it checks the stored result and, below level 12, that the next
 * button is unlocked.
 */
package com.quatadex.basketball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;

/** Levels 2 to 12, each opened from the menu once the level before is won and played to its end. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class LevelsTest {
	/**
	 * Titles for levels 2 to 12, indexed by level − 2.
	 */
	private static final String[] TITLES = { "JUNIOR", "VARSITY", "ADVANCED", "SEMI-PRO", "PRO", "ALL-PRO", "ELITE EIGHT", "ALL-STAR", "SUPERSTAR", "HALL OF FAME", "LEGEND" };
	/** The menu's level buttons, top-left corners by level. */
	static final float[][] BUTTONS = { { 70, 280 }, { 300, 280 }, { 530, 280 }, { 85, 460 }, { 315, 460 }, { 545, 460 }, { 55, 640 }, { 285, 640 }, { 515, 640 }, { 90, 820 }, { 320, 820 }, { 550, 820 } };

	@Parameters(name = "level {0}")
	public static List<Object[]> levels() {
		// Eleven runs, n 2 to 12, stored at index n − 2.
		final Object[][] levels = new Object[11][];
		for (int n = 2; n <= 12; n++) {
			levels[n - 2] = new Object[] { n };
		}
		return Arrays.asList(levels);
	}

	private final int mLevel;

	public LevelsTest(final int pLevel) {
		this.mLevel = pLevel;
	}

	@Test
	public void playsFromTheMenuToItsEnd() throws Exception {
		// Unlocks this level only: for level 5 this writes l4_won.
		Game.dataBase().edit().putBoolean("l" + (this.mLevel - 1) + "_won", true).commit();
		final Activity menu = Game.launch();
		final float[] button = BUTTONS[this.mLevel - 1];
		// Pressed at +100, +85 from the corner: level 5's button at 315, 460 is pressed at 415,
		// 545.
		Game.touch(menu, MotionEvent.ACTION_DOWN, button[0] + 100, button[1] + 85);
		final Activity level = Game.follow(menu);
		assertEquals("Level" + this.mLevel + "Activity", level.getClass().getSimpleName());
		assertTrue(Game.texts(Game.scene(level)).contains(TITLES[this.mLevel - 2]));

		// A second tap on PLAY while its panel fades starts no second clock.
		Game.tap(level, 400, 1075);
		Game.tap(level, 400, 1075);
		Game.idle(1.5f);
		// Level n starts at 120 + 30 × (n − 1) s, and 1.5 s in, one whole second has gone: level 4
		// shows 209 s as 03:29.
		final int seconds = 120 + 30 * (this.mLevel - 1) - 1;
		assertTrue(Game.texts(Game.scene(level)).contains(String.format("%02d:%02d", seconds / 60, seconds % 60)));
		assertTrue(Game.playRound(level) > 5);
		final int you = Game.field(level, "yourScore"), didi = Game.field(level, "didiScore");
		assertTrue(you > didi);
		// Past the 3 s wait between GAME OVER and the results.
		Game.idle(3.2f);
		final String result = String.format("%02d:%02d", you, didi);
		assertTrue(Game.texts(Game.scene(level)).contains(result));
		assertTrue(Game.dataBase().getBoolean("l" + this.mLevel + "_won", false));
		assertEquals(result, Game.dataBase().getString("l" + this.mLevel, null));

		Game.tap(level, 150, 1200);
		final Activity back = Game.follow(level);
		assertTrue(back instanceof MainMenuActivity);
		// Level 12 is the last button, so no btn13 exists.
		if (this.mLevel < 12) {
			assertEquals(1f, Game.<Float>field(Game.field(back, "btn" + (this.mLevel + 1)), "mRed"), 0f);
		}
	}
}
