package com.pelvanex.mobile.sdk.studio.media.render;

import android.content.Context;
import android.opengl.GLES20;

import com.pelvanex.mobile.sdk.studio.media.gles.PreviewSizeCalculator;

/**
 * Draws one layer's texture onto the current EGL surface (the preview or the encoder input),
 * letterboxed to the stream size when keepAspect is set.
 */
public class ScreenRender extends BaseFilterRender {
    private int streamWidth;
    private int streamHeight;

    public void setTexId(int texId) {
        previousTexId = texId;
    }

    public void setStreamSize(int streamWidth, int streamHeight) {
        this.streamWidth = streamWidth;
        this.streamHeight = streamHeight;
    }

    public void initGl(Context context) {
        initGl(streamWidth, streamHeight, context, streamWidth, streamHeight);
    }

    public void draw(int width, int height, boolean keepAspect) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        PreviewSizeCalculator.calculateViewPort(keepAspect, width, height, streamWidth, streamHeight);
        drawFilter();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }
}
