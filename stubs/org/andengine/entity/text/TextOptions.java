/* Stand-in for AndEngine GLES2 (not served by any registry): written from the game's calls, not the engine's source. */
package org.andengine.entity.text;

import org.andengine.util.HorizontalAlign;

/** How a text's lines line up. The stand-in draws nothing, so the alignment is not kept. */
public class TextOptions {
	public TextOptions(final HorizontalAlign pHorizontalAlign) {
	}
}
