/* Stand-in for AndEngine GLES2 (not served by any registry): written from the game's calls, not the engine's source. */
package org.andengine.opengl.font;

import android.graphics.Paint;
import android.graphics.Typeface;

/** A typeface at a size and colour, which measures the text drawn with it. */
public class Font {
	private final Paint mPaint = new Paint();
	private final float mLineHeight;

	public Font(final Typeface pTypeface, final float pSize, final boolean pAntiAlias, final int pColor) {
		this.mPaint.setTypeface(pTypeface);
		this.mPaint.setTextSize(pSize);
		this.mPaint.setAntiAlias(pAntiAlias);
		this.mPaint.setColor(pColor);
		final Paint.FontMetrics metrics = this.mPaint.getFontMetrics();
		this.mLineHeight = (float) Math.ceil(metrics.descent - metrics.ascent);
	}

	/**
	 * Empty here; in AndEngine, load() loads the font's glyph texture.
	 */
	public void load() {
	}

	public float getLineHeight() {
		return this.mLineHeight;
	}

	public float measureText(final String pText) {
		return this.mPaint.measureText(pText);
	}
}
