/* Stand-in for AndEngine GLES2 (not served by any registry): written from the game's calls, not the engine's source. */
package org.andengine.input.sensor.acceleration;

public class AccelerationData {
	private final float[] mValues = new float[3];

	public float getX() {
		return this.mValues[0];
	}

	public float getY() {
		return this.mValues[1];
	}

	public float getZ() {
		return this.mValues[2];
	}
}
