/* Stand-in for AndEngine GLES2 (not served by any registry): written from the game's calls, not the engine's source. */
package org.andengine.util.modifier.ease;

/** Starts slowly with a growing wobble that overshoots backwards, then snaps to the end. */
public class EaseElasticIn implements IEaseFunction {
	private static final EaseElasticIn INSTANCE = new EaseElasticIn();

	public static EaseElasticIn getInstance() {
		return INSTANCE;
	}

	@Override
	public float getPercentage(final float pSecondsElapsed, final float pDuration) {
		return 1 - EaseElasticOut.getInstance().getPercentage(pDuration - pSecondsElapsed, pDuration);
	}
}
