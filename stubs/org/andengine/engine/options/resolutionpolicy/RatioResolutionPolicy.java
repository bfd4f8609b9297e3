/* Stand-in for AndEngine GLES2 (not served by any registry): written from the game's calls, not the engine's source. */
package org.andengine.engine.options.resolutionpolicy;

/** Asks for a view of the given width-to-height ratio. The stand-in's view takes its layout's size. */
public class RatioResolutionPolicy {
	/**
	 * Both ratios are dropped in this stub, unlike AndEngine, which sizes the view to keep them.
	 */
	public RatioResolutionPolicy(final float pWidthRatio, final float pHeightRatio) {
	}
}
