/* Stand-in for AndEngine GLES2 (not served by any registry): written from the game's calls, not the engine's source. */
package org.andengine.engine.camera;

/**
 * A camera whose centre moves toward the last centre asked for, at most pMaxVelocityX and
 * pMaxVelocityY scene pixels a second. Its zoom stays at 1.
 */
public class SmoothCamera extends Camera {
	private final float mMaxVelocityX, mMaxVelocityY;
	private float mTargetCenterX, mTargetCenterY;

	/**
	 * pMaxZoomFactorChange is dropped; AndEngine's SmoothCamera eases zoom at that rate.
	 */
	public SmoothCamera(final float pX, final float pY, final float pWidth, final float pHeight, final float pMaxVelocityX, final float pMaxVelocityY, final float pMaxZoomFactorChange) {
		super(pX, pY, pWidth, pHeight);
		this.mMaxVelocityX = pMaxVelocityX;
		this.mMaxVelocityY = pMaxVelocityY;
		this.mTargetCenterX = getCenterX();
		this.mTargetCenterY = getCenterY();
	}

	@Override
	public void setCenter(final float pCenterX, final float pCenterY) {
		this.mTargetCenterX = pCenterX;
		this.mTargetCenterY = pCenterY;
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		final float dX = clamp(this.mTargetCenterX - getCenterX(), this.mMaxVelocityX * pSecondsElapsed);
		final float dY = clamp(this.mTargetCenterY - getCenterY(), this.mMaxVelocityY * pSecondsElapsed);
		super.setCenter(getCenterX() + dX, getCenterY() + dY);
	}

	private static float clamp(final float pValue, final float pLimit) {
		return Math.max(-pLimit, Math.min(pLimit, pValue));
	}
}
