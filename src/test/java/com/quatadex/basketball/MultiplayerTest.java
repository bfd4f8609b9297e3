/*
 * Plays a two-player game from the menu to its end, throwing on every turn. After each throw it
 * checks that only the thrower can have scored and that the thrower's marker dims. It then checks
 * the results shown, the result stored under the level-one keys, and the way back to the menu.
 */
package com.quatadex.basketball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;

import java.util.List;

import org.andengine.entity.Entity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MultiplayerTest {
	@Test
	public void twoPlayersTakeTurnsFromTheMenuToTheEnd() throws Exception {
		final Activity menu = Game.launch();
		// The multiplayer button at 400, 1135, beside the scores button at 160, 1135.
		Game.touch(menu, MotionEvent.ACTION_DOWN, 400, 1135);
		final Activity game = Game.follow(menu);
		assertTrue(game instanceof MultiplayerActivity);
		assertTrue(menu.isFinishing());
		assertTrue(Game.texts(Game.scene(game)).contains("MULTIPLAYER"));

		// A second tap on PLAY while its panel fades starts no second clock.
		Game.tap(game, 400, 1075);
		Game.tap(game, 400, 1075);
		Game.idle(2.5f);
		// The multiplayer clock starts at three minutes, so 2.5 s in it reads 02:58, just as level
		// one reads 01:58.
		assertTrue(Game.texts(Game.scene(game)).contains("02:58"));
		// The swipe hint shows until the first throw.
		final Entity hint = Game.field(game, "swipeUp");
		assertEquals(1f, hint.getAlpha(), 0f);
		final Entity player1 = Game.field(game, "player1"), player2 = Game.field(game, "player2");
		// The waiting player's marker sits at 0.05 alpha, while the active player's marker changes
		// between frames.
		assertEquals(0.05f, player2.getAlpha(), 0f);
		final float pulse = player1.getAlpha();
		Game.idle(0.1f);
		assertNotEquals(pulse, player1.getAlpha());

		// Throws alternate, player 1 first: each basket goes to the player who threw.
		final Entity ball = Game.field(game, "ball");
		int throwsMade = 0, baskets1 = 0, baskets2 = 0;
		while ((Boolean) Game.field(game, "gameOn")) {
			// Unlike playRound, there is no didiFollowBall check: each return of the ball is the
			// next player's turn, and every swipe aims at the hoop.
			if (ball.getY() > 640 && ball.getX() > 0 && ball.getX() < 658) {
				final int p1 = Game.field(game, "yourScore"), p2 = Game.field(game, "didiScore");
				Game.swipe(game, 400, 1000, 400 + (329 - ball.getX()) / 4, 650);
				// Even-numbered throws are player 1's: throws 0, 2, 4 and so on.
				final boolean byPlayer1 = throwsMade++ % 2 == 0;
				// Allows 2 s for the throw to land and the turn to pass.
				Game.idle(2);
				if (!(Boolean) Game.field(game, "gameOn")) {
					break;
				}
				assertEquals(0.05f, (byPlayer1 ? player1 : player2).getAlpha(), 0f);
				final int q1 = Game.field(game, "yourScore"), q2 = Game.field(game, "didiScore");
				// The player who did not throw keeps the score they had before it.
				assertEquals(byPlayer1 ? p2 : p1, byPlayer1 ? q2 : q1);
				baskets1 += q1 > p1 ? 1 : 0;
				baskets2 += q2 > p2 ? 1 : 0;
			} else {
				Game.idle(0.1f);
			}
		}
		assertTrue(baskets1 > 0 && baskets2 > 0);

		Game.idle(3.2f);
		final int p1 = Game.field(game, "yourScore"), p2 = Game.field(game, "didiScore");
		final String result = String.format("%02d:%02d", p1, p2);
		final List<String> shown = Game.texts(Game.scene(game));
		assertTrue(shown.contains(result) && shown.contains("PLR 1") && shown.contains("PLR 2"));
		assertEquals(result, Game.dataBase().getString("l1", null));
		// l1_won is true exactly when player 1 ends ahead; a tie leaves it false.
		assertEquals(p1 > p2, Game.dataBase().getBoolean("l1_won", false));

		Game.tap(game, 150, 1200);
		assertTrue(Game.follow(game) instanceof MainMenuActivity);
	}
}
