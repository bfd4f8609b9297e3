/* Stand-in for AndEngine GLES2 (not served by any registry): written from the game's calls, not the engine's source. */
package org.andengine.opengl.texture.region;

/** A region cut into equal tiles; its width and height are those of one tile. */
public interface ITiledTextureRegion extends ITextureRegion {
	int getTileCount();
}
