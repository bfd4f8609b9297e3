/* Stand-in for the AndEngine GLES2 Box2D extension (not served by any registry): written from the game's calls, over the real gdx-box2d. */
package org.andengine.extension.physics.box2d;

import java.util.ArrayList;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2D;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.GdxNativesLoader;

import org.andengine.engine.handler.IUpdateHandler;

/**
 * A Box2D world as an update handler: each update steps the world by the time passed, then moves
 * every connected shape to its body. Lengths in the world are metres, 32 scene pixels each.
 */
public class PhysicsWorld implements IUpdateHandler {
	public static final float PIXEL_TO_METER_RATIO_DEFAULT = 32;

	static {
		GdxNativesLoader.load();
		Box2D.init();
	}

	protected final World mWorld;
	protected final int mVelocityIterations, mPositionIterations;
	private final ArrayList<PhysicsConnector> mPhysicsConnectors = new ArrayList<PhysicsConnector>();

	public PhysicsWorld(final Vector2 pGravity, final boolean pAllowSleep, final int pVelocityIterations, final int pPositionIterations) {
		this.mWorld = new World(pGravity, pAllowSleep);
		this.mVelocityIterations = pVelocityIterations;
		this.mPositionIterations = pPositionIterations;
	}

	public Body createBody(final BodyDef pBodyDef) {
		return this.mWorld.createBody(pBodyDef);
	}

	public void setContactListener(final ContactListener pListener) {
		this.mWorld.setContactListener(pListener);
	}

	public void registerPhysicsConnector(final PhysicsConnector pPhysicsConnector) {
		this.mPhysicsConnectors.add(pPhysicsConnector);
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		this.mWorld.step(pSecondsElapsed, this.mVelocityIterations, this.mPositionIterations);
		updateConnectors();
	}

	protected void updateConnectors() {
		for (final PhysicsConnector connector : this.mPhysicsConnectors.toArray(new PhysicsConnector[0])) {
			connector.onUpdate();
		}
	}

	@Override
	public void reset() {
	}
}
