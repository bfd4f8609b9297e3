/* Stand-in for AndEngine GLES2 (not served by any registry): written from the game's calls, not the engine's source. */
package org.andengine.util.modifier.ease;

/** Overshoots the end and settles on it with a shrinking wobble (period 0.3 of the duration). */
public class EaseElasticOut implements IEaseFunction {
	private static final EaseElasticOut INSTANCE = new EaseElasticOut();
	private static final float PERIOD = 0.3f;

	public static EaseElasticOut getInstance() {
		return INSTANCE;
	}

	@Override
	public float getPercentage(final float pSecondsElapsed, final float pDuration) {
		final float p = pSecondsElapsed / pDuration;
		if (p <= 0) {
			return 0;
		}
		if (p >= 1) {
			return 1;
		}
		return (float) (Math.pow(2, -10 * p) * Math.sin((p - PERIOD / 4) * 2 * Math.PI / PERIOD) + 1);
	}
}
