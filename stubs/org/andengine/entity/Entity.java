/* Stand-in for AndEngine GLES2 (not served by any registry): written from the game's calls, not the engine's source. */
package org.andengine.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.handler.UpdateHandlerList;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.opengl.util.GLState;

/**
 * A node of the scene graph. Its position is its top-left corner in its parent's frame; it scales
 * about its centre. Each update runs its update handlers, then its modifiers, then its children.
 * Children keep the order they were attached in until sortChildren() orders them by z-index.
 */
public class Entity implements IEntity {
	protected float mX, mY;
	protected float mRotation;
	protected float mScaleX = 1, mScaleY = 1;
	protected float mRed = 1, mGreen = 1, mBlue = 1, mAlpha = 1;
	protected int mZIndex;
	protected Entity mParent;
	protected final ArrayList<Entity> mChildren = new ArrayList<Entity>();
	private final ArrayList<IEntityModifier> mEntityModifiers = new ArrayList<IEntityModifier>();
	private final UpdateHandlerList mUpdateHandlers = new UpdateHandlerList();

	public Entity() {
		this(0, 0);
	}

	public Entity(final float pX, final float pY) {
		this.mX = pX;
		this.mY = pY;
	}

	public float getX() {
		return this.mX;
	}

	public float getY() {
		return this.mY;
	}

	public void setX(final float pX) {
		this.mX = pX;
	}

	public void setY(final float pY) {
		this.mY = pY;
	}

	public void setPosition(final float pX, final float pY) {
		this.mX = pX;
		this.mY = pY;
	}

	public float getWidth() {
		return 0;
	}

	public float getHeight() {
		return 0;
	}

	public float getRotation() {
		return this.mRotation;
	}

	public void setRotation(final float pRotation) {
		this.mRotation = pRotation;
	}

	@Override
	public void setScale(final float pScale) {
		this.mScaleX = pScale;
		this.mScaleY = pScale;
	}

	public float getAlpha() {
		return this.mAlpha;
	}

	@Override
	public void setAlpha(final float pAlpha) {
		this.mAlpha = pAlpha;
	}

	public void setColor(final float pRed, final float pGreen, final float pBlue) {
		this.mRed = pRed;
		this.mGreen = pGreen;
		this.mBlue = pBlue;
	}

	public void setColor(final float pRed, final float pGreen, final float pBlue, final float pAlpha) {
		setColor(pRed, pGreen, pBlue);
		this.mAlpha = pAlpha;
	}

	public void setZIndex(final int pZIndex) {
		this.mZIndex = pZIndex;
	}

	public void attachChild(final Entity pEntity) {
		if (pEntity.mParent != null) {
			throw new IllegalStateException("The entity already has a parent.");
		}
		this.mChildren.add(pEntity);
		pEntity.mParent = this;
	}

	/** Returns false when pEntity isn't a child of this entity. */
	public boolean detachChild(final Entity pEntity) {
		if (!this.mChildren.remove(pEntity)) {
			return false;
		}
		pEntity.mParent = null;
		return true;
	}

	/** Orders the children by z-index, lowest first; equal ones keep their order. */
	public void sortChildren() {
		Collections.sort(this.mChildren, new Comparator<Entity>() {
			@Override
			public int compare(final Entity pA, final Entity pB) {
				return Integer.compare(pA.mZIndex, pB.mZIndex);
			}
		});
	}

	public void registerEntityModifier(final IEntityModifier pEntityModifier) {
		this.mEntityModifiers.add(pEntityModifier);
	}

	public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) {
		this.mUpdateHandlers.add(pUpdateHandler);
	}

	/** The point pX, pY of this entity's own frame, in scene coordinates. */
	public float[] convertLocalToSceneCoordinates(final float pX, final float pY) {
		// This stub leaves rotation out of the conversion, unlike AndEngine, whose scene
		// transformation also turns the point by the entity's rotation. Only position and scale
		// about the centre count here, so a rotated entity maps points differently there.
		final float centerX = getWidth() / 2, centerY = getHeight() / 2;
		final float x = this.mX + centerX + (pX - centerX) * this.mScaleX;
		final float y = this.mY + centerY + (pY - centerY) * this.mScaleY;
		return this.mParent == null ? new float[] { x, y } : this.mParent.convertLocalToSceneCoordinates(x, y);
	}

	/** The point pX, pY of the scene, in this entity's own frame. */
	public float[] convertSceneToLocalCoordinates(final float pX, final float pY) {
		final float[] parent = this.mParent == null ? new float[] { pX, pY } : this.mParent.convertSceneToLocalCoordinates(pX, pY);
		final float centerX = getWidth() / 2, centerY = getHeight() / 2;
		return new float[] { centerX + (parent[0] - this.mX - centerX) / this.mScaleX, centerY + (parent[1] - this.mY - centerY) / this.mScaleY };
	}

	/** The entity's centre in scene coordinates. */
	public float[] getSceneCenterCoordinates() {
		return convertLocalToSceneCoordinates(getWidth() / 2, getHeight() / 2);
	}

	/** Left, top, right and bottom of the entity's box in scene coordinates. */
	public float[] getSceneBounds() {
		final float[] a = convertLocalToSceneCoordinates(0, 0);
		final float[] b = convertLocalToSceneCoordinates(getWidth(), getHeight());
		return new float[] { Math.min(a[0], b[0]), Math.min(a[1], b[1]), Math.max(a[0], b[0]), Math.max(a[1], b[1]) };
	}

	public final void onUpdate(final float pSecondsElapsed) {
		onManagedUpdate(pSecondsElapsed);
	}

	protected void onManagedUpdate(final float pSecondsElapsed) {
		this.mUpdateHandlers.onUpdate(pSecondsElapsed);
		for (final IEntityModifier modifier : this.mEntityModifiers.toArray(new IEntityModifier[0])) {
			if (this.mEntityModifiers.contains(modifier)) {
				modifier.onUpdate(pSecondsElapsed, this);
				if (modifier.isFinished() && modifier.isAutoUnregisterWhenFinished()) {
					this.mEntityModifiers.remove(modifier);
				}
			}
		}
		for (final Entity child : this.mChildren.toArray(new Entity[0])) {
			if (child.mParent == this) {
				child.onUpdate(pSecondsElapsed);
			}
		}
	}

	/** Called before the entity draws. The stand-in draws nothing, so nothing calls it. */
	protected void preDraw(final GLState pGLState, final Camera pCamera) {
	}
}
