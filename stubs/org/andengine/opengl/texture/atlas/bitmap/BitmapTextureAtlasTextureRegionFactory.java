/* Stand-in for AndEngine GLES2 (not served by any registry): written from the game's calls, not the engine's source. */
package org.andengine.opengl.texture.atlas.bitmap;

import java.io.IOException;
import java.io.InputStream;

import android.content.Context;
import android.graphics.BitmapFactory;

import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;

/** Makes regions from asset images, each as large as its image, placed on an atlas. */
public final class BitmapTextureAtlasTextureRegionFactory {
	private static String sAssetBasePath = "";

	private BitmapTextureAtlasTextureRegionFactory() {
	}

	public static void setAssetBasePath(final String pAssetBasePath) {
		sAssetBasePath = pAssetBasePath;
	}

	public static ITextureRegion createFromAsset(final BitmapTextureAtlas pBitmapTextureAtlas, final Context pContext, final String pAssetPath, final int pTextureX, final int pTextureY) {
		// Only the image's width and height are read, and nothing is added to the atlas. AndEngine
		// instead loads the asset into the atlas as a texture source.
		final int[] size = place(pBitmapTextureAtlas, pContext, pAssetPath, pTextureX, pTextureY);
		return new TextureRegion(pTextureX, pTextureY, size[0], size[1]);
	}

	public static ITiledTextureRegion createTiledFromAsset(final BitmapTextureAtlas pBitmapTextureAtlas, final Context pContext, final String pAssetPath, final int pTextureX, final int pTextureY, final int pTileColumns, final int pTileRows) {
		final int[] size = place(pBitmapTextureAtlas, pContext, pAssetPath, pTextureX, pTextureY);
		return new TiledTextureRegion(pTextureX, pTextureY, size[0] / pTileColumns, size[1] / pTileRows, pTileColumns * pTileRows);
	}

	/** The image's width and height, read from the asset; it must lie inside the atlas. */
	private static int[] place(final BitmapTextureAtlas pBitmapTextureAtlas, final Context pContext, final String pAssetPath, final int pTextureX, final int pTextureY) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		try (InputStream in = pContext.getAssets().open(sAssetBasePath + pAssetPath)) {
			BitmapFactory.decodeStream(in, null, options);
		} catch (final IOException e) {
			throw new IllegalArgumentException("Failed loading asset: " + sAssetBasePath + pAssetPath, e);
		}
		if (options.outWidth <= 0 || pTextureX + options.outWidth > pBitmapTextureAtlas.getWidth() || pTextureY + options.outHeight > pBitmapTextureAtlas.getHeight()) {
			throw new IllegalArgumentException(pAssetPath + " does not fit its atlas at " + pTextureX + "," + pTextureY);
		}
		return new int[] { options.outWidth, options.outHeight };
	}
}
