/*
 * Sets up an OpenGL ES 2.0 view whose frames are drawn by a VideoRenderer built from the given
 * live player surface.
 */
package com.pelvanex.mobile.sdk.player.live.renderer;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.pelvanex.mobile.sdk.player.live.LivePlayerSurface;

public class LiveGLSurfaceView extends GLSurfaceView{

    private VideoRenderer mRenderer;

    public LiveGLSurfaceView(Context context, LivePlayerSurface liveEvent) {
        super(context);
        // GLSurfaceView requires this before setRenderer.
        setEGLContextClientVersion(2);
        mRenderer = new VideoRenderer(liveEvent);
        setRenderer(mRenderer);
        // Redraws only on requestRender or surface changes; must follow setRenderer.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }
}
