package com.pelvanex.mobile.sdk.studio.media.render;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.zenvora.live.R;
import com.pelvanex.mobile.sdk.studio.media.gles.GlUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * One layer of ManagerRender's chain: it draws the previous layer's texture (previousTexId)
 * through its program into its own frame buffer, whose texture the next layer reads. The frame
 * buffer lives in the RenderHandle, which a replacing filter takes over (ManagerRender.setFilter).
 */
public abstract class BaseFilterRender {
    /** Full-frame quad: X, Y, Z, U, V per vertex, drawn as a triangle strip. */
    private static final float[] SQUARE_VERTEX_DATA = {
            -1f, -1f, 0f, 0f, 0f,
            1f, -1f, 0f, 1f, 0f,
            -1f, 1f, 0f, 0f, 1f,
            1f, 1f, 0f, 1f, 1f
    };

    protected FloatBuffer squareVertex;
    protected float[] MVPMatrix = new float[16];
    protected float[] STMatrix = new float[16];
    protected int program = -1;
    protected int filterOptions = 0;
    protected int width;
    protected int height;
    protected int previewWidth;
    protected int previewHeight;
    public int previousTexId = 0;

    private RenderHandle renderHandler = new RenderHandle();
    private int aPositionHandle = -1;
    private int aTextureHandle = -1;
    private int uMVPMatrixHandle = -1;
    private int uSTMatrixHandle = -1;
    private int uSamplerHandle = -1;
    private int uTexelSizeHandle = -1;

    public BaseFilterRender() {
        squareVertex = ByteBuffer.allocateDirect(SQUARE_VERTEX_DATA.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        squareVertex.put(SQUARE_VERTEX_DATA).position(0);
        Matrix.setIdentityM(MVPMatrix, 0);
        Matrix.setIdentityM(STMatrix, 0);
    }

    /**
     * Stores the sizes and builds the filter's program on the GL thread. The frame buffer is made
     * by initFBOLink, or taken over from the filter this one replaces.
     */
    public void initGl(int width, int height, Context context, int previewWidth, int previewHeight) {
        this.width = width;
        this.height = height;
        this.previewWidth = previewWidth;
        this.previewHeight = previewHeight;
        initGlFilter(context);
        if (program > 0) {
            aPositionHandle = GLES20.glGetAttribLocation(program, "aPosition");
            aTextureHandle = GLES20.glGetAttribLocation(program, "aTextureCoord");
            uMVPMatrixHandle = GLES20.glGetUniformLocation(program, "uMVPMatrix");
            uSTMatrixHandle = GLES20.glGetUniformLocation(program, "uSTMatrix");
            uSamplerHandle = GLES20.glGetUniformLocation(program, "uSampler");
            uTexelSizeHandle = GLES20.glGetUniformLocation(program, "uTexelSize");
        }
    }

    /**
     * Creates the layer's output: an RGBA texture of the layer size attached to a frame buffer,
     * with a depth render buffer.
     */
    public void initFBOLink() {
        RenderHandle handle = renderHandler;
        GLES20.glGenFramebuffers(1, handle.getFboId(), 0);
        GLES20.glGenRenderbuffers(1, handle.getRboId(), 0);
        GLES20.glGenTextures(1, handle.getTexId(), 0);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, handle.getTexId()[0]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, handle.getRboId()[0]);
        GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, width, height);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, handle.getFboId()[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, handle.getTexId()[0], 0);
        GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT,
                GLES20.GL_RENDERBUFFER, handle.getRboId()[0]);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /**
     * Draws this layer into its frame buffer: drawFilter sets program, attributes and textures,
     * then the quad is drawn.
     */
    public void drawLayer() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, renderHandler.getFboId()[0]);
        GLES20.glViewport(0, 0, width, height);
        drawFilter();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /** A render's own drawing outside the layer chain (CameraRender); layers draw through drawLayer. */
    protected void draw() {
    }

    /**
     * The standard quad: the previous layer's texture on unit 0 as uSampler, uTexelSize as one
     * pixel of the layer.
     */
    protected void drawFilter() {
        GLES20.glUseProgram(program);
        squareVertex.position(0);
        GLES20.glVertexAttribPointer(aPositionHandle, 3, GLES20.GL_FLOAT, false, 20, squareVertex);
        GLES20.glEnableVertexAttribArray(aPositionHandle);
        squareVertex.position(3);
        GLES20.glVertexAttribPointer(aTextureHandle, 2, GLES20.GL_FLOAT, false, 20, squareVertex);
        GLES20.glEnableVertexAttribArray(aTextureHandle);
        GLES20.glUniformMatrix4fv(uMVPMatrixHandle, 1, false, MVPMatrix, 0);
        GLES20.glUniformMatrix4fv(uSTMatrixHandle, 1, false, STMatrix, 0);
        if (width > 0 && height > 0) {
            GLES20.glUniform2f(uTexelSizeHandle, 1f / width, 1f / height);
        }
        GLES20.glUniform1i(uSamplerHandle, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, previousTexId);
    }

    /**
     * Builds the program: the shared vertex shader, and the filter header (uSampler, uTexelSize,
     * vTextureCoord) followed by fragmentShader().
     */
    protected void initGlFilter(Context context) {
        program = GlUtil.createProgram(
                GlUtil.getStringFromRaw(context, R.raw.vertex_shader),
                GlUtil.getStringFromRaw(context, R.raw.filter_header) + GlUtil.getStringFromRaw(context, fragmentShader()));
    }

    /** The raw resource of this filter's fragment shader body (after the filter header). */
    protected int fragmentShader() {
        return R.raw.no_filter;
    }

    /** Deletes the program; the frame buffer stays with the handle for the next filter. */
    public void release() {
        if (program > 0) {
            GLES20.glDeleteProgram(program);
        }
        program = -1;
    }

    public int getTexId() {
        return renderHandler.getTexId()[0];
    }

    public RenderHandle getRenderHandler() {
        return renderHandler;
    }

    public void setRenderHandler(RenderHandle renderHandler) {
        this.renderHandler = renderHandler;
    }
}
