/* Stand-in for AndEngine GLES2 (not served by any registry): written from the game's calls, not the engine's source. */
package org.andengine.entity;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.modifier.IEntityModifier;

public interface IEntity extends IUpdateHandler {
	float getX();

	float getY();

	void setPosition(float pX, float pY);

	float getAlpha();

	void setAlpha(float pAlpha);

	void setScale(float pScale);

	void registerEntityModifier(IEntityModifier pEntityModifier);
}
