/*
 * Keeps a SurfaceView at a requested width-to-height ratio. setAspectRatio stores the ratio and
 * asks for layout only when it changes, and onMeasure then trims one side of the parent's size to
 * match. While the ratio is not positive (-1 at start, or 0), the view measures as a plain
 * SurfaceView.
 */
package com.pelvanex.mobile.sdk.studio.view;

import android.content.Context;
import android.view.SurfaceView;

/**
 * Surface for the USB camera's preview, measured to the camera's aspect ratio.
 */
public class USBCameraSurfaceView extends SurfaceView implements IAspectRatioView {
    private double requestedAspect = -1.0;

    public USBCameraSurfaceView(Context context) {
        super(context);
    }

    @Override
    public void setAspectRatio(double aspectRatio) {
        if (aspectRatio < 0) throw new IllegalArgumentException();
        if (requestedAspect != aspectRatio) {
            requestedAspect = aspectRatio;
            requestLayout();
        }
    }

    @Override
    public void setAspectRatio(int width, int height) {
        // A zero height divides as doubles, so it gives infinity or NaN instead of throwing.
        setAspectRatio(width / (double) height);
    }

    @Override
    public double getAspectRatio() {
        return requestedAspect;
    }

    /**
     * Fits the requested aspect ratio inside the size the parent allows.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (requestedAspect > 0 && width > 0 && height > 0) {
            // Example at 16:9: 1920x900 is too wide, so width becomes 1600; 1080x1080 keeps its
            // width, and height becomes 1080/1.778 + 0.5 = 608.
            if (width > height * requestedAspect) {
                width = (int) (height * requestedAspect + 0.5);
            } else {
                height = (int) (width / requestedAspect + 0.5);
            }
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
