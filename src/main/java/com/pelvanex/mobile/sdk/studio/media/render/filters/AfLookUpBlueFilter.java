/*
 * A colour lookup layer: alongside the previous layer on unit 0, it binds a table image from
 * lookupImage on unit 1 for the af_lookup shader. initGlFilter decodes that image once into a
 * texture, and release deletes the texture before the base class deletes the program. Overriding
 * lookupImage swaps in a different table and keeps the rest of the behaviour.
 */
package com.pelvanex.mobile.sdk.studio.media.render.filters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.zenvora.live.R;
import com.pelvanex.mobile.sdk.studio.media.render.BaseFilterRender;

/**
 * Colour lookup through a 512x512 table image (lookup_blue); AfLookUpPinKFilter uses another table.
 */
public class AfLookUpBlueFilter extends BaseFilterRender {
    private final int[] lookupTexId = {0};
    private int uLookupHandle = -1;

    protected int lookupImage() {
        return R.drawable.lookup_blue;
    }

    @Override protected int fragmentShader() {
        return R.raw.af_lookup;
    }

    @Override protected void initGlFilter(Context context) {
        super.initGlFilter(context);
        uLookupHandle = GLES20.glGetUniformLocation(program, "uLookup");
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This keeps the decoded bitmap at its stored pixel size instead of scaling it to the
        // screen density, so the table's layout is preserved.
        options.inScaled = false;
        Bitmap lookup = BitmapFactory.decodeResource(context.getResources(), lookupImage(), options);
        GLES20.glGenTextures(1, lookupTexId, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, lookupTexId[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // If decoding fails, the texture is still created but is left without an image.
        if (lookup != null) {
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, lookup, 0);
            // GL holds its own copy after the upload, so the bitmap is freed at once.
            lookup.recycle();
        }
    }

    @Override protected void drawFilter() {
        super.drawFilter();
        GLES20.glUniform1i(uLookupHandle, 1);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, lookupTexId[0]);
        // Unit 0 is made active again for later binds.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    }

    @Override public void release() {
        GLES20.glDeleteTextures(1, lookupTexId, 0);
        super.release();
    }
}
