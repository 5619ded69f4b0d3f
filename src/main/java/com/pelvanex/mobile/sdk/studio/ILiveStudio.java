/*
 * Defines the contract of a live capture studio. Commands go in through sendCommand, and events
 * are sent to the Handler set with setEventHandler. It exposes the preview, encoder, multi-camera
 * and AR views, along with camera and video dimensions, zoom, mute state and capability queries.
 * It can also create render filters, set a pause image and release resources.
 */
package com.pelvanex.mobile.sdk.studio;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.pelvanex.mobile.sdk.studio.data.input.StudioCommand;
import com.pelvanex.mobile.sdk.studio.media.render.IRenderFilter;
import com.pelvanex.mobile.sdk.studio.view.ARcoreGLSurfaceView;
import com.pelvanex.mobile.sdk.studio.view.MultiCameraSurfaceView;

public interface ILiveStudio {
    void sendCommand(StudioCommand command);

    int getCameraId();

    void setEventHandler(Handler studioEventHandler);

    View getSurfaceView();

    View getEncoderSurfaceView();

    MultiCameraSurfaceView getMultiCameraSurfaceView();

    ARcoreGLSurfaceView getArCoreSurfaceView();

    int getCameraWidth();

    int getCameraHeight();

    int getVideoWidth();

    int getVideoHeight();

    float getZoom();

    void setZoom(float perCent);

    void release();

    boolean isMute();

    boolean getMultiCameraAvailable();

    int getArModeAvailable(Activity activity);

    int getUSBCameraSessionState();

    boolean getIsFlashSupport();

    /**
     * setZoom(float) is the non-deprecated form of this zoom call.
     */
    @Deprecated
    void setZoom(MotionEvent event, float perCent);

    IRenderFilter createRenderFilter(int filterType);

    void setPauseImage(Bitmap image);

    void testSetZoom(float perCent);
}
