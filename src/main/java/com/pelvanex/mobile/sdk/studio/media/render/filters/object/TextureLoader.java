/*
 * Uploads the bitmaps of the ImageStreamObject last passed to setImageStreamObject. load makes one
 * texture id per bitmap, gives each linear filtering and edge clamping, and copies the bitmap into
 * mip level 0. The caller owns the returned ids; BaseObjectFilterRender deletes them before each
 * reload.
 */
package com.pelvanex.mobile.sdk.studio.media.render.filters.object;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * Uploads a stream object's bitmaps as 2D textures, one per frame; on the GL thread.
 */
public class TextureLoader {
    private ImageStreamObject imageStreamObject;

    public void setImageStreamObject(ImageStreamObject imageStreamObject) {
        this.imageStreamObject = imageStreamObject;
    }

    /**
     * Returns the texture ids, {-1} when there is no bitmap to load.
     */
    public int[] load() {
        Bitmap[] bitmaps = imageStreamObject != null ? imageStreamObject.getBitmaps() : null;
        // Without a usable first bitmap no ids are generated, and {-1} tells the caller there is
        // no texture.
        if (bitmaps == null || bitmaps.length == 0 || bitmaps[0] == null) return new int[]{-1};
        int[] textureIds = new int[bitmaps.length];
        GLES20.glGenTextures(bitmaps.length, textureIds, 0);
        for (int i = 0; i < bitmaps.length; i++) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[i]);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            // A null or recycled bitmap later in the array still keeps its id, which is set up but
            // left without image data.
            if (bitmaps[i] != null && !bitmaps[i].isRecycled()) {
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmaps[i], 0);
            }
        }
        return textureIds;
    }
}
