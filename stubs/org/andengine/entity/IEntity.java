/* Stand-in for AndEngine GLES2 (not served by any registry): written from the game's calls, not the engine's source. */
package org.andengine.entity;

public interface IEntity {
	void setAlpha(float pAlpha);

	void setScale(float pScale);
}
