/*
 * Owns one EGL display, context and window surface built over an Android Surface, used as a GLES 2
 * target for either the preview or the encoder input. Each constructor runs eglSetup once.
 * makeCurrent must then be called on the drawing thread before any GL work. swapBuffer posts each
 * drawn frame, and its timed variant stamps the frame for an encoder. Passing another manager
 * shares its context, so textures and programs made there can be drawn here. release tears
 * everything down and resets the handles.
 */
package com.pelvanex.mobile.sdk.studio.media.gles;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.view.Surface;

import app.log.Logger;

/**
 * An EGL window surface with its GLES 2 context. The second constructor shares the context of
 * another manager, so an encoder input surface draws the textures made on the preview's thread.
 */
public class SurfaceManager {
    private static final String TAG = "SDK_SurfaceManager";
    /**
     * This is the attribute key of the EGL_ANDROID_recordable extension; asking for it picks a
     * config whose surfaces can feed a video encoder.
     */
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;

    private EGLDisplay eglDisplay = EGL14.EGL_NO_DISPLAY;
    private EGLContext eglContext = EGL14.EGL_NO_CONTEXT;
    private EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;

    public SurfaceManager(Surface surface) {
        eglSetup(surface, EGL14.EGL_NO_CONTEXT);
    }

    public SurfaceManager(Surface surface, SurfaceManager sharedManager) {
        // A null manager falls back to an unshared context.
        eglSetup(surface, sharedManager != null ? sharedManager.eglContext : EGL14.EGL_NO_CONTEXT);
    }

    private void eglSetup(Surface surface, EGLContext sharedContext) {
        eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        // The major and minor EGL versions are written to version[0] and version[1].
        if (!EGL14.eglInitialize(eglDisplay, version, 0, version, 1)) {
            throw new RuntimeException("unable to initialize EGL14");
        }
        int[] attribList = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL_RECORDABLE_ANDROID, 1,
                EGL14.EGL_NONE
        };
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        // configs has room for one entry, so the first matching config is the one used for both
        // the context and the surface.
        EGL14.eglChooseConfig(eglDisplay, attribList, 0, configs, 0, configs.length, numConfigs, 0);
        int[] contextAttribs = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
        eglContext = EGL14.eglCreateContext(eglDisplay, configs[0], sharedContext, contextAttribs, 0);
        int[] surfaceAttribs = {EGL14.EGL_NONE};
        eglSurface = EGL14.eglCreateWindowSurface(eglDisplay, configs[0], surface, surfaceAttribs, 0);
        // Logs the last EGL error code after setup, whether or not any step failed.
        Logger.debug(TAG, "eglSetup error:" + EGL14.eglGetError());
    }

    public void makeCurrent() {
        // A failure is logged, not thrown.
        if (!EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
            Logger.error(TAG, "eglMakeCurrent failed");
        }
    }

    public void swapBuffer() {
        EGL14.eglSwapBuffers(eglDisplay, eglSurface);
    }

    /**
     * Stamps the frame with its presentation time (ns) for the encoder, then swaps.
     */
    public void swapBuffer(long presentationTimeNs) {
        // The timestamp must be set before the swap that submits the frame.
        EGLExt.eglPresentationTimeANDROID(eglDisplay, eglSurface, presentationTimeNs);
        EGL14.eglSwapBuffers(eglDisplay, eglSurface);
    }

    public void release() {
        if (eglDisplay != EGL14.EGL_NO_DISPLAY) {
            // The context and surface are unbound from this thread before they are destroyed.
            EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroySurface(eglDisplay, eglSurface);
            EGL14.eglDestroyContext(eglDisplay, eglContext);
            EGL14.eglReleaseThread();
        }
        // Resetting the handles makes a second release skip the EGL calls.
        eglDisplay = EGL14.EGL_NO_DISPLAY;
        eglContext = EGL14.EGL_NO_CONTEXT;
        eglSurface = EGL14.EGL_NO_SURFACE;
    }
}
