/*
 * Draws an image over the previous layer's output. initGlFilter builds the object shader program
 * and finds its handles. Each drawFilter first swaps in a new texture from textureLoader when
 * asked, then binds the previous texture to unit 4, the sprite's transformed corners as object
 * coordinates, the object texture to unit 0, and the alpha. setDefaultScale, setPosition and
 * setScale change the sprite between frames. release deletes the object texture and recycles the
 * stream object.
 */
package com.pelvanex.mobile.sdk.studio.media.render.filters.object;

import android.content.Context;
import android.opengl.GLES20;

import com.zenvora.live.R;
import com.pelvanex.mobile.sdk.studio.media.gles.GlUtil;
import com.pelvanex.mobile.sdk.studio.media.gles.Sprite;
import com.pelvanex.mobile.sdk.studio.media.render.BaseFilterRender;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A layer that draws a stream object (an image) over the previous layer. Where and how large is
 * kept by a Sprite in percent of the frame; the object's texture is (re)loaded on the GL thread
 * when shouldLoad is set.
 */
public abstract class BaseObjectFilterRender extends BaseFilterRender {
    protected StreamObjectBase streamObject;
    /**
     * Holds the ids from the last load, with {-1} meaning none; deleteObjectTextures tests only
     * the first entry before deleting all of them.
     */
    protected int[] streamObjectTextureId = new int[]{-1};
    protected TextureLoader textureLoader = new TextureLoader();
    /**
     * Set when the object changes; the next drawFilter reloads and then clears it, so the upload
     * happens once.
     */
    protected boolean shouldLoad = false;
    protected float alpha = 1f;
    protected int uAlphaHandle = -1;

    private final Sprite sprite = new Sprite();
    /**
     * Eight floats of four bytes, an x,y pair for each of the four corners, in the native byte
     * order that GL expects in direct buffers.
     */
    private final FloatBuffer squareVertexObject = ByteBuffer.allocateDirect(8 * 4)
            .order(ByteOrder.nativeOrder())
            .asFloatBuffer();
    private int aObjectHandle = -1;
    private int uSamplerHandle = -1;
    private int uObjectHandle = -1;

    @Override
    protected void initGlFilter(Context context) {
        program = GlUtil.createProgram(
                GlUtil.getStringFromRaw(context, R.raw.object_vertex),
                GlUtil.getStringFromRaw(context, R.raw.object_fragment));
        aObjectHandle = GLES20.glGetAttribLocation(program, "aTextureObjectCoord");
        uSamplerHandle = GLES20.glGetUniformLocation(program, "uSampler");
        uObjectHandle = GLES20.glGetUniformLocation(program, "uObject");
        uAlphaHandle = GLES20.glGetUniformLocation(program, "uAlpha");
    }

    /**
     * The previous layer on unit 4, the object on unit 0 at the sprite's place.
     */
    @Override
    protected void drawFilter() {
        // Old ids are deleted before loading, so a reload does not leave the previous textures
        // allocated.
        if (shouldLoad) {
            deleteObjectTextures();
            streamObjectTextureId = textureLoader.load();
            shouldLoad = false;
        }
        super.drawFilter();
        GLES20.glUniform1i(uSamplerHandle, 4);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, previousTexId);

        // Rewinding before put makes each frame overwrite the same eight floats; the second rewind
        // lets GL read from the first one.
        squareVertexObject.position(0);
        squareVertexObject.put(sprite.getTransformedVertices()).position(0);
        GLES20.glVertexAttribPointer(aObjectHandle, 2, GLES20.GL_FLOAT, false, 8, squareVertexObject);
        GLES20.glEnableVertexAttribArray(aObjectHandle);

        GLES20.glUniform1i(uObjectHandle, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, streamObjectTextureId[0]);
        GLES20.glUniform1f(uAlphaHandle, alpha);
    }

    /**
     * Sizes the object as its own pixels in a stream of streamWidth x streamHeight.
     */
    public void setDefaultScale(int streamWidth, int streamHeight) {
        if (streamObject == null || streamObject.getWidth() <= 0 || streamWidth <= 0 || streamHeight <= 0) return;
        // Example: a 320x180 image in a 1280x720 stream gives 320*100/1280 = 25 and 180*100/720 =
        // 25 percent.
        sprite.scale(streamObject.getWidth() * 100f / streamWidth, streamObject.getHeight() * 100f / streamHeight);
    }

    public void setPosition(Sprite.TranslateTo translateTo) {
        sprite.translate(translateTo);
    }

    public void setPosition(float x, float y) {
        sprite.translate(x, y);
    }

    public void setScale(float scaleX, float scaleY) {
        sprite.scale(scaleX, scaleY);
    }

    private void deleteObjectTextures() {
        // Only ids from a real load are deleted; resetting to {-1} afterwards makes a repeated
        // call, such as release after a draw, delete nothing.
        if (streamObjectTextureId[0] != -1) {
            GLES20.glDeleteTextures(streamObjectTextureId.length, streamObjectTextureId, 0);
        }
        streamObjectTextureId = new int[]{-1};
    }

    @Override
    public void release() {
        deleteObjectTextures();
        if (streamObject != null) streamObject.recycle();
        super.release();
    }
}
