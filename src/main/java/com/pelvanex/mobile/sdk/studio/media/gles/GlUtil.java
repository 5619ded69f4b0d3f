/*
 * Builds GLES 2 shader programs and external camera textures for the render layers.
 * getStringFromRaw reads shader sources from raw resources, and createProgram compiles each one
 * through loadShader and links the pair. A result of 0 from either method means the program could
 * not be built. Every GL call here needs a context current on the calling thread.
 */
package com.pelvanex.mobile.sdk.studio.media.gles;

import android.content.Context;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import app.log.Logger;

/**
 * GL helpers of the render chain: shader programs from raw resources and external textures.
 */
public class GlUtil {
    private static final String TAG = "SDK_GlUtil";

    /**
     * Compiles both shaders and links them. Returns 0 when either shader or the link fails.
     */
    public static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        // A failed vertex shader returns before the fragment shader is compiled.
        if (vertexShader == 0) return 0;
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (fragmentShader == 0) return 0;

        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
        // The info log is read before the program is deleted, because deleting the program
        // discards the log.
        if (linkStatus[0] != GLES20.GL_TRUE) {
            Logger.error(TAG, "Could not link program: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    private static int loadShader(int shaderType, String source) {
        int shader = GLES20.glCreateShader(shaderType);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        // A zero status means compilation failed: the shader object is deleted and 0 is returned,
        // which createProgram treats as failure.
        if (compiled[0] == 0) {
            Logger.error(TAG, "Could not compile shader " + shaderType + ": " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    /**
     * Reads a raw resource (a shader source) as UTF-8 text.
     */
    public static String getStringFromRaw(Context context, int id) {
        // try-with-resources closes the resource stream on both the success and the failure path.
        try (InputStream in = context.getResources().openRawResource(id)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
            // The bytes are gathered first and decoded once, so a multibyte UTF-8 character split
            // across two 1024-byte reads stays intact.
            return out.toString(StandardCharsets.UTF_8.name());
        } catch (IOException e) {
            Logger.error(TAG, "raw resource " + id, e);
            // A read failure is logged and yields an empty string instead of an exception.
            return "";
        }
    }

    /**
     * Generates quantity external (OES) textures into texturesId from offset, with linear filtering
     * and edge clamping.
     */
    public static void createExternalTextures(int quantity, int[] texturesId, int offset) {
        GLES20.glGenTextures(quantity, texturesId, offset);
        // Only the generated slots are configured: quantity 2 with offset 1 fills and sets up
        // texturesId[1] and texturesId[2].
        for (int i = offset; i < quantity + offset; i++) {
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texturesId[i]);
            GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            // External OES textures accept only clamp-to-edge wrapping. The last texture of the
            // loop stays bound afterwards.
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        }
    }
}
