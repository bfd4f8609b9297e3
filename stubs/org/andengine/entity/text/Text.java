/* Stand-in for AndEngine GLES2 (not served by any registry): written from the game's calls, not the engine's source. */
package org.andengine.entity.text;

import org.andengine.entity.shape.Shape;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Lines of text in a font. Its size is that of its widest line by its number of lines, measured
 * with the font. It holds at most as many characters as the text it was made with.
 */
public class Text extends Shape {
	private final Font mFont;
	private final int mCharactersMaximum;
	private CharSequence mText;

	public Text(final float pX, final float pY, final Font pFont, final CharSequence pText, final VertexBufferObjectManager pVertexBufferObjectManager) {
		this(pX, pY, pFont, pText, null, pVertexBufferObjectManager);
	}

	public Text(final float pX, final float pY, final Font pFont, final CharSequence pText, final TextOptions pTextOptions, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, 0, 0, pVertexBufferObjectManager);
		this.mFont = pFont;
		this.mCharactersMaximum = pText.length();
		setText(pText);
	}

	public void setText(final CharSequence pText) {
		final String[] lines = pText.toString().split("\n", -1);
		int characters = 0;
		float width = 0;
		for (final String line : lines) {
			characters += line.length();
			width = Math.max(width, this.mFont.measureText(line));
		}
		// This stub throws IllegalStateException for too many characters, where AndEngine throws
		// its OutOfCharactersException.
		if (characters > this.mCharactersMaximum) {
			throw new IllegalStateException("Characters: maximum '" + this.mCharactersMaximum + "', required '" + characters + "'.");
		}
		this.mText = pText;
		this.mWidth = width;
		this.mHeight = lines.length * this.mFont.getLineHeight();
	}
}
