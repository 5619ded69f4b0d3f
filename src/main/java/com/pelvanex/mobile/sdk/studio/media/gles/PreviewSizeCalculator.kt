/*
 * Sets the GL viewport to the whole surface, or, with keepAspect, to a centered area that has the
 * preview's aspect ratio and fills the surface's shorter side.
 */
package com.pelvanex.mobile.sdk.studio.media.gles

import android.opengl.GLES20

object PreviewSizeCalculator {

    @JvmStatic
    fun calculateViewPort(keepAspect:Boolean,width:Int,height:Int,previewWidth:Int,previewHeight:Int) {
        // Integer math: a 1920x1080 surface with a 640x480 preview gives w 1440 at x 240. A zero
        // preview dimension used as the divisor throws ArithmeticException.
        if (keepAspect) {
            if (width > height) {
                var w = height * previewWidth / previewHeight
                var sx = (width - w) / 2
                GLES20.glViewport(sx, 0, w, height)
            } else {
                var h = width * previewHeight / previewWidth
                var sy = (height - h) / 2
                GLES20.glViewport(0, sy, width, h)
            }
        } else {
            GLES20.glViewport(0, 0, width, height)
        }
    }
}
