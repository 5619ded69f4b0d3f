/*
 * Turns the camera feed into the first texture of the chain. initGl builds the program, an
 * external texture with a SurfaceTexture that the camera writes into, and this render's own frame
 * buffer. Each frame, updateTexImage latches the newest image and its transform into STMatrix.
 * draw then renders the image through MVPMatrix into the frame buffer that the next layer reads.
 * setRotation and setFlip rebuild MVPMatrix.
 */
package com.pelvanex.mobile.sdk.studio.media.render;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.zenvora.live.R;
import com.pelvanex.mobile.sdk.studio.media.gles.GlUtil;

/**
 * The camera input: an external (OES) texture behind a SurfaceTexture that the camera writes,
 * drawn with rotation and flips into the frame buffer that layer 0 reads.
 */
public class CameraRender extends BaseFilterRender {
    private final int[] cameraTexId = {0};
    private SurfaceTexture surfaceTexture;
    private int rotation = 0;
    private boolean isFlipHorizontal = false;
    private boolean isFlipVertical = false;

    @Override
    public void initGl(int width, int height, Context context, int previewWidth, int previewHeight) {
        super.initGl(width, height, context, previewWidth, previewHeight);
        // This runs after super.initGl, so the frame buffer is created with the stored width and
        // height.
        initFBOLink();
    }

    @Override
    protected void initGlFilter(Context context) {
        program = GlUtil.createProgram(
                GlUtil.getStringFromRaw(context, R.raw.vertex_shader),
                GlUtil.getStringFromRaw(context, R.raw.camera_fragment));
        GlUtil.createExternalTextures(1, cameraTexId, 0);
        surfaceTexture = new SurfaceTexture(cameraTexId[0]);
        // The camera's buffers are sized to the layer size.
        surfaceTexture.setDefaultBufferSize(width, height);
        updateMatrix();
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    /** Latches the newest camera frame and its texture transform. */
    public void updateTexImage() {
        // This must run on the thread whose GL context owns the camera texture.
        surfaceTexture.updateTexImage();
        surfaceTexture.getTransformMatrix(STMatrix);
    }

    /** Draws the camera frame into this render's frame buffer. */
    @Override
    public void draw() {
        drawLayer();
    }

    @Override
    protected void drawFilter() {
        super.drawFilter();
        // Unit 0 is switched from the previous layer's 2D texture to the camera's external
        // texture, so it carries the camera frame.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, cameraTexId[0]);
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
        updateMatrix();
    }

    public void setFlip(boolean isFlipHorizontal, boolean isFlipVertical) {
        this.isFlipHorizontal = isFlipHorizontal;
        this.isFlipVertical = isFlipVertical;
        updateMatrix();
    }

    private void updateMatrix() {
        Matrix.setIdentityM(MVPMatrix, 0);
        // Rotating about -Z turns the quad clockwise: 90 degrees sends the quad's right edge (1,
        // 0) to the bottom (0, -1).
        Matrix.rotateM(MVPMatrix, 0, rotation, 0f, 0f, -1f);
        // rotateM and scaleM post-multiply, so the flips act on the quad before it is rotated.
        Matrix.scaleM(MVPMatrix, 0, isFlipHorizontal ? -1f : 1f, isFlipVertical ? -1f : 1f, 1f);
    }

    @Override
    public void release() {
        super.release();
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        GLES20.glDeleteTextures(1, cameraTexId, 0);
    }
}
