/*
 * Helpers that play the game through Robolectric. launch and follow build activities and then idle
 * 0.1 s so the engine's first frames run. touch maps a scene point to view pixels through the
 * engine's camera, the inverse of the engine's own touch mapping, so callers aim in scene
 * coordinates. No time passes except through idle, which advances the main looper that carries the
 * engine's frames, so every wait in a test is explicit. Private game state is read through field,
 * which walks up the class chain, and playRound and texts are built on it.
 */
package com.quatadex.basketball;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;


import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.Entity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.text.Text;
import org.andengine.ui.activity.LayoutGameActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Drives the game as Android and a player would: the launcher, started activities, touches, time. */
final class Game {
	private Game() {
	}

	/** Starts the activity that the manifest names as the launcher, as the home screen does. */
	static Activity launch() throws Exception {
		final Context context = RuntimeEnvironment.getApplication();
		final Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
		final List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(main, 0);
		// Takes the first match; with no launcher activity declared, found is empty and get(0)
		// throws, failing the test here.
		final Intent intent = new Intent(main).setClassName(context, found.get(0).activityInfo.name);
		return start(intent);
	}

	/** Starts the activity that pFrom asked for last, or returns null when it asked for none. */
	static Activity follow(final Activity pFrom) throws Exception {
		// Robolectric removes the intent it returns, so a second follow on the same activity sees
		// only activities asked for later.
		final Intent intent = shadowOf(pFrom).getNextStartedActivity();
		return intent == null ? null : start(intent);
	}

	@SuppressWarnings("unchecked")
	private static Activity start(final Intent pIntent) throws Exception {
		// The class comes from the intent's component, so only explicit intents can be started
		// this way.
		final Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(pIntent.getComponent().getClassName());
		// setup() takes the activity through create, start and resume and makes it visible in one
		// call.
		final Activity activity = Robolectric.buildActivity(type, pIntent).setup().get();
		// Lets about six 16 ms engine frames update the scene before the caller inspects it.
		idle(0.1f);
		return activity;
	}

	/** Lets pSeconds of clock pass on the main looper, where the engine's frame loop runs. */
	static void idle(final float pSeconds) {
		// Rounds to whole milliseconds, e.g. 0.05 s becomes 50 ms; the stub engine posts a frame
		// every 16 ms, so 0.1 s runs about six frames, each told the real elapsed time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.round(pSeconds * 1000)));
	}

	/** A press or release at the scene point pX, pY, sent to the engine's view. */
	static void touch(final Activity pActivity, final int pAction, final float pX, final float pY) throws Exception {
		final View view = pActivity.findViewById(R.id.xml_rendersurfaceview);
		final Camera camera = field(((LayoutGameActivity) pActivity).getEngine(), "mCamera");
		// Inverse of the engine's onTouch mapping: with a camera 800 wide from x 0 and a view 400
		// px wide, scene x 400 becomes pixel 200, which the engine maps back to 400. If the view
		// has no size, the engine drops the touch.
		final float x = (pX - camera.getXMin()) / camera.getWidth() * view.getWidth();
		final float y = (pY - camera.getYMin()) / camera.getHeight() * view.getHeight();
		final long now = SystemClock.uptimeMillis();
		final MotionEvent event = MotionEvent.obtain(now, now, pAction, x, y, 0);
		view.dispatchTouchEvent(event);
		// Dispatch handles the event before it returns, so it can be recycled at once.
		event.recycle();
	}

	/** A press and a release at one scene point. */
	static void tap(final Activity pActivity, final float pX, final float pY) throws Exception {
		touch(pActivity, MotionEvent.ACTION_DOWN, pX, pY);
		touch(pActivity, MotionEvent.ACTION_UP, pX, pY);
	}

	/** A press at one scene point and, 0.1 s later, a release at another. */
	static void swipe(final Activity pActivity, final float pX1, final float pY1, final float pX2, final float pY2) throws Exception {
		touch(pActivity, MotionEvent.ACTION_DOWN, pX1, pY1);
		// Lets frames run with the finger still down before the release.
		idle(0.1f);
		touch(pActivity, MotionEvent.ACTION_UP, pX2, pY2);
	}

	/**
	 * Plays the round that pLevel has started to its end: on each turn of the player, once the
	 * ball is back on screen in the lower half, an upward swipe aimed so that the ball drops
	 * into the hoop, or a short one while the player leads by 10, so the scores keep to the two
	 * digits that the game shows. After a throw it waits up to 3 s, but returns as soon as the
	 * round ends, so the results that follow GAME OVER 3 s later are not yet shown. Returns the
	 * number of throws.
	 */
	static int playRound(final Activity pLevel) throws Exception {
		int throwsMade = 0;
		// Loops until the level clears gameOn; each pass either throws or waits 0.1 s.
		while ((Boolean) field(pLevel, "gameOn")) {
			final Entity ball = field(pLevel, "ball");
			// Throws only when the ball sits in the lower half (scene y grows downward) within x 0
			// to 658, and not while didiFollowBall is set, which the loop takes as Didi's turn.
			if (!(Boolean) field(pLevel, "didiFollowBall") && ball.getY() > 640 && ball.getX() > 0 && ball.getX() < 658) {
				// Leans the swipe by a quarter of the ball's offset from x 329: a ball at x 209
				// gives dx 30, so the release is at x 430.
				final float dx = (329 - ball.getX()) / 4;
				// Aims at the hoop only while yourScore < didiScore + 10: at 12 to 2, 12 < 12
				// fails and the short swipe is used.
				final boolean aim = (Integer) field(pLevel, "yourScore") < (Integer) field(pLevel, "didiScore") + 10;
				// A full throw rises 350 px, from y 1000 to 650; the short one rises only 60 px,
				// to 940.
				swipe(pLevel, 400, 1000, 400 + dx, aim ? 650 : 940);
				throwsMade++;
				// Waits at most 30 × 0.1 s = 3 s for the throw to play out, leaving as soon as
				// gameOn turns false.
				for (int i = 0; i < 30 && (Boolean) field(pLevel, "gameOn"); i++) {
					idle(0.1f);
				}
			} else {
				idle(0.1f);
			}
		}
		return throwsMade;
	}

	/** Every text in the scene graph under pEntity, depth first. */
	static List<String> texts(final Entity pEntity) throws Exception {
		final List<String> found = new ArrayList<String>();
		// Parent before children, so list positions follow the order in which children were
		// attached; Level1Test relies on index 2.
		if (pEntity instanceof Text) {
			// Reads mText directly; toString turns whatever CharSequence is held into the shown
			// string.
			found.add(Game.<CharSequence>field(pEntity, "mText").toString());
		}
		for (final Entity child : Game.<List<Entity>>field(pEntity, "mChildren")) {
			found.addAll(texts(child));
		}
		return found;
	}

	static Scene scene(final Activity pActivity) throws Exception {
		// The scene last set on the engine, read from its private mScene.
		return field(((LayoutGameActivity) pActivity).getEngine(), "mScene");
	}

	static SharedPreferences dataBase() {
		// Shared preferences named data_base, where the tests find stored results such as l1 and
		// l1_won; Robolectric starts each test with empty ones.
		return RuntimeEnvironment.getApplication().getSharedPreferences("data_base", Context.MODE_PRIVATE);
	}

	/** The value of the game's field pName in pObject. */
	@SuppressWarnings("unchecked")
	static <T> T field(final Object pObject, final String pName) throws Exception {
		// Starts at the runtime class, so a field declared in a game subclass is found first and
		// hides one of the same name higher up.
		Class<?> type = pObject.getClass();
		while (true) {
			try {
				final Field field = type.getDeclaredField(pName);
				field.setAccessible(true);
				// Primitives come back boxed; the cast to T is unchecked, so a wrong T fails only
				// where the caller uses the value.
				return (T) field.get(pObject);
			} catch (final NoSuchFieldException e) {
				// Not declared here, so look one class up; past Object there is none left, and the
				// original NoSuchFieldException reaches the caller.
				type = type.getSuperclass();
				if (type == null) {
					throw e;
				}
			}
		}
	}
}
