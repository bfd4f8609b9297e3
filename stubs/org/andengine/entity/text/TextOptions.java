package org.andengine.entity.text;

import org.andengine.util.HorizontalAlign;

/** How a text's lines line up. The stand-in draws nothing, so the alignment is not kept. */
public class TextOptions {
	public TextOptions(final HorizontalAlign pHorizontalAlign) {
	}
}
