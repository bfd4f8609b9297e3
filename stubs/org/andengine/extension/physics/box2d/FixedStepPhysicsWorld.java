/* Stand-in for the AndEngine GLES2 Box2D extension (not served by any registry): written from the game's calls, over the real gdx-box2d. */
package org.andengine.extension.physics.box2d;

import com.badlogic.gdx.math.Vector2;

/**
 * A world stepped in equal steps of 1/pStepsPerSecond s: each update takes as many steps as the
 * time passed holds, at most pMaximumStepsPerUpdate, and keeps the rest for the next update.
 */
public class FixedStepPhysicsWorld extends PhysicsWorld {
	private final float mTimeStep;
	private final int mMaximumStepsPerUpdate;
	private float mSecondsElapsedAccumulator;

	public FixedStepPhysicsWorld(final int pStepsPerSecond, final int pMaximumStepsPerUpdate, final Vector2 pGravity, final boolean pAllowSleep, final int pVelocityIterations, final int pPositionIterations) {
		super(pGravity, pAllowSleep, pVelocityIterations, pPositionIterations);
		this.mTimeStep = 1.0f / pStepsPerSecond;
		this.mMaximumStepsPerUpdate = pMaximumStepsPerUpdate;
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		this.mSecondsElapsedAccumulator += pSecondsElapsed;
		int steps = 0;
		while (this.mSecondsElapsedAccumulator >= this.mTimeStep && steps < this.mMaximumStepsPerUpdate) {
			this.mWorld.step(this.mTimeStep, this.mVelocityIterations, this.mPositionIterations);
			this.mSecondsElapsedAccumulator -= this.mTimeStep;
			steps++;
		}
		updateConnectors();
	}
}
