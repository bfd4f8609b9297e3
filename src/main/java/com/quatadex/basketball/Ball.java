/*
 * Adds nothing to AndEngine's Sprite: the one constructor passes position, texture region and
 * buffer manager straight to it, so all behaviour comes from Sprite or from a subclass.
 */
package com.quatadex.basketball;

import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * The ball, the hoop's collision points and the hint sprites: a plain sprite that the levels
 * subclass where they need a per-frame update.
 */
public class Ball extends Sprite {
	public Ball(float pX, float pY, ITextureRegion pTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
	}
}
