/*
 * Overlays a bitmap handed in from another thread onto the layer chain. setImage stores the bitmap
 * under a lock and marks it as new. drawFilter, on the GL thread, uploads it once into a 2D
 * texture and binds that texture in place of the previous layer's, so the quad shows the image.
 * Until a bitmap is set, or after bitmapRelease, the previous layer is drawn unchanged.
 */
package com.pelvanex.mobile.sdk.studio.media.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.view.View;

import com.pelvanex.mobile.sdk.studio.media.gles.Sprite;

/**
 * Layer 6 in AR mode: the latest copy of the AR view (setImage, from PixelCopy) replaces the
 * frame; without one the previous layer passes through.
 */
public class ArViewRender extends BaseFilterRender implements IRenderFilter {
    private final Object lock = new Object();
    private final int[] imageTexId = {0};
    private Bitmap bitmap;
    private boolean isNewImage = false;

    @Override
    protected void initGlFilter(Context context) {
        super.initGlFilter(context);
        GLES20.glGenTextures(1, imageTexId, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, imageTexId[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
    }

    @Override
    protected void drawFilter() {
        super.drawFilter();
        // The lock keeps setImage from recycling the bitmap while it is being uploaded.
        synchronized (lock) {
            if (bitmap == null) return;
            // Binding on unit 0, which the base class left active, replaces the previous layer's
            // texture that uSampler would read.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, imageTexId[0]);
            // Only a newly set bitmap is uploaded; later frames reuse the texture's contents.
            if (isNewImage) {
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
                isNewImage = false;
            }
        }
    }

    @Override
    public void setImage(Bitmap image) {
        synchronized (lock) {
            // The old bitmap is recycled unless the same object is passed again, so a caller must
            // not keep using a bitmap once it has handed over a different one.
            if (bitmap != null && bitmap != image) bitmap.recycle();
            bitmap = image;
            isNewImage = true;
        }
    }

    public void bitmapRelease() {
        synchronized (lock) {
            if (bitmap != null) bitmap.recycle();
            bitmap = null;
        }
    }

    @Override public void setView(View view) {}
    @Override public void setBaseObjectFilterRender(IRenderFilter baseObjectFilterRender) {}
    @Override public void setViewHide(boolean viewHide) {}
    @Override public void setPosition(float x, float y) {}
    @Override public void setPosition(Sprite.TranslateTo translateTo) {}
    @Override public void moveSprite(View view, float screenXdelta, float screenYdelta) {}
    @Override public void setScale(float scaleX, float scaleY) {}
    @Override public void setResolution(int width, int height) {}
    @Override public void setRotation(int rotate) {}
    @Override public void setImageType(int type) {}
    @Override public void setFilterOptions(int options) {
        filterOptions = options;
    }
}
