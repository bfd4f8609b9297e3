/* Stand-in for AndEngine GLES2 (not served by any registry): written from the game's calls, not the engine's source. */
package org.andengine.opengl.texture;

/** How a texture is filtered. The stand-in draws nothing, so only the names matter. */
public class TextureOptions {
	public static final TextureOptions BILINEAR = new TextureOptions();
}
