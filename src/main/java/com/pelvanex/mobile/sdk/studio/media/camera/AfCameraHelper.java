package com.pelvanex.mobile.sdk.studio.media.camera;

import android.content.Context;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.WindowManager;

/**
 * Camera helpers: the frame orientation for the device's current rotation, and pinch distance.
 */
public class AfCameraHelper {

    /**
     * The rotation the camera frame needs for the current display rotation: 90 when the device
     * is upright (rotation 0), 0 and 180 in the two landscape rotations, 270 upside down.
     * 90 and 270 are the portrait frames that the controller and the overlay size as 720x1280.
     */
    public static int getCameraOrientation(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int degrees;
        switch (windowManager.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
            default: degrees = 0; break;
        }
        return (90 - degrees + 360) % 360;
    }

    /**
     * Distance in pixels between the first two pointers; 0 with fewer than two.
     */
    public static float getFingerSpacing(MotionEvent event) {
        if (event.getPointerCount() < 2) return 0f;
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }
}
