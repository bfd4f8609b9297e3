package com.quatadex.basketball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.andengine.audio.music.Music;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.ui.activity.LayoutGameActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
	@Test
	public void launcherOpensMenuWithLevelOneOpenAndMusicPlaying() throws Exception {
		final Activity menu = Game.launch();
		assertTrue(menu instanceof MainMenuActivity);

		final Scene scene = ((LayoutGameActivity) menu).getEngine().getScene();
		for (int level = 1; level <= 12; level++) {
			final Sprite button = Game.field(menu, "btn" + level);
			assertTrue(scene.getTouchAreas().contains(button));
			assertEquals(button.getParent(), scene);
			assertEquals("button " + level, level == 1 ? 1f : 0.4f, button.getRed(), 0f);
		}
		final Music music = Game.field(menu, "music");
		assertTrue(music.isPlaying());
		assertTrue(music.isLooping());
	}
}
