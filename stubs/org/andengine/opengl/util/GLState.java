/* Stand-in for AndEngine GLES2 (not served by any registry): written from the game's calls, not the engine's source. */
package org.andengine.opengl.util;

/** The GL state the renderer draws with. The stand-in has no renderer, so it keeps nothing. */
public class GLState {
	/**
	 * Empty here; AndEngine's version turns on GL dithering.
	 */
	public void enableDither() {
	}
}
