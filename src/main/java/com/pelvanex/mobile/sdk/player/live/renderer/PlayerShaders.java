/*
 * Compiles and links a GLES 2.0 program that samples an external OES texture, such as a video
 * frame, and draws it across a full-screen quad. The fragment stage either passes the frame
 * through or applies a fixed sharpen and brighten filter. createProgram must run first on a thread
 * with a current GL context, because it creates the shared vertex buffer and resets the cached
 * attribute and uniform locations. drawTexture then reads that static state on every frame, so
 * both calls must share one context.
 */
package com.pelvanex.mobile.sdk.player.live.renderer;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import app.log.Logger;

public class PlayerShaders {

    /**
     * Fragment shader that passes the texel through when intensity is 0. Otherwise it adds
     * intensity to each of R, G and B and leaves alpha unchanged. For example, intensity 0.2 lifts
     * a grey of 0.5 to 0.7 in every channel.
     */
    static String brightShaderCode = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "uniform samplerExternalOES uTexture;\n"
            + "varying vec2 vTexCoord;\n"

            + "" +
            "uniform float intensity;\n" +
            "\n" +

            "void main() {\n" +
            "    if (intensity == 0.0) {\n" +
            "        gl_FragColor = texture2D(uTexture, vTexCoord);\n" +
            "    } else {\n" + // intensity가 1이거나 다른 값일 때
            "        vec4 texColor = texture2D(uTexture, vTexCoord);\n" +
            "        vec4 brightnessAdjustment = vec4(0.0 + intensity, 0.0 + intensity, 0.0 + intensity, 0.0);\n" +
            "        gl_FragColor = texColor + brightnessAdjustment;\n" + // 밝기 증가
            "    }\n" +
            "}";

    /**
     * Position is copied as is because the quad vertices are already in clip space. The texture
     * coordinate is widened to (u, v, 0, 1), multiplied by the 4x4 uTransformMatrix, and its xy is
     * kept.
     */
    static String vertexShaderCode =
            "attribute vec4 aPosition;\n" +
            "attribute vec2 aTexCoord;\n" +
            "varying vec2 vTexCoord;\n" +
            "uniform mat4 uTransformMatrix;\n" +
            "\n" +
            "void main() {\n" +
            "    gl_Position = aPosition;\n" +
            "    vTexCoord = (uTransformMatrix * vec4(aTexCoord, 0.0, 1.0)).xy;\n" +
            "}\n";

    // mediump 해상도 낮음
    // highp 해상도 높음
    static String precision = "mediump";
    /**
     * This string is concatenated when the class loads, while precision still holds "mediump", so
     * reassigning precision later does not change it. createProgram applies highp by text
     * replacement instead. Any nonzero intensity runs the same fixed 3x3 kernel, since intensity
     * is only compared with 0. The kernel's center weight is 1.275 and its four edge neighbours
     * are -0.14375 each, so a flat area sums to 0.7 of its color. After the 1.4 factor it comes
     * out at 0.98, clamped to [0, 1], with alpha forced to 1.0.
     */
    static String fragmentShaderCode =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision " + precision + " float;\n" +
            "uniform samplerExternalOES uTexture;\n" +
            "varying vec2 vTexCoord;\n" +
            "uniform float intensity;\n" +
            "uniform float brightness;\n" +
            "void main() {\n" +
            "    if(intensity == 0.0){\n" +
            "        gl_FragColor = texture2D(uTexture, vTexCoord);\n" +
            "    } else {\n" +
            "    float offset = 0.00166;\n" +
            "    vec2 offsets[9];\n" +
            "    offsets[0] = vec2(-offset, -offset);\n" +
            "    offsets[1] = vec2(0.0, -offset);\n" +
            "    offsets[2] = vec2(offset, -offset);\n" +
            "    offsets[3] = vec2(-offset, 0.0);\n" +
            "    offsets[4] = vec2(0.0, 0.0);\n" +
            "    offsets[5] = vec2(offset, 0.0);\n" +
            "    offsets[6] = vec2(-offset, offset);\n" +
            "    offsets[7] = vec2(0.0, offset);\n" +
            "    offsets[8] = vec2(offset, offset);\n" +
            "\n" +
            "    float kernel[9];\n" +
            "    kernel[0] = 0.0;\n" +
            "    kernel[1] = -0.14375;\n" +
            "    kernel[2] = 0.0;\n" +
            "    kernel[3] = -0.14375;\n" +
            "    kernel[4] = 1.275;\n" +
            "    kernel[5] = -0.14375;\n" +
            "    kernel[6] = 0.0;\n" +
            "    kernel[7] = -0.14375;\n" +
            "    kernel[8] = 0.0;\n" +
            "\n" +
            "    vec3 sampleColor[9];\n" +
            "    for (int i = 0; i < 9; ++i) {\n" +
            "        sampleColor[i] = texture2D(uTexture, vTexCoord + offsets[i]).rgb;\n" +
            "    }\n" +
            "\n" +
            "    vec3 sharpenedColor = vec3(0.0);\n" +
            "    for (int i = 0; i < 9; ++i) {\n" +
            "        sharpenedColor += sampleColor[i] * kernel[i];\n" +
            "    }\n" +
            "\n" +
            "    float brightnessFactor = 1.4;\n" +
            "    vec3 brightenedColor = clamp(sharpenedColor * brightnessFactor, 0.0, 1.0);\n" +
            "\n" +
            "    gl_FragColor = vec4(brightenedColor, 1.0);\n" +
            "    }\n" +
            "}\n";

    /**
     * Unsharp masking: the blur is the mean of 9 samples spaced 1/300 apart in texture
     * coordinates, and the original is pushed away from it by intensity. The brightness factor is
     * 0.1 + 0.1 * brightness, so brightness 9 gives 1.0, which keeps the level, while brightness 4
     * gives 0.5, which halves it, before clamping to [0, 1].
     */
    static String unSharpMaskingShaderCode =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +  // 중간 정밀도 사용 (성능과 품질 균형)
            "uniform samplerExternalOES uTexture;\n" +  // 외부 텍스처 (비디오 등의 텍스처)
            "varying vec2 vTexCoord;\n" +  // 텍스처 좌표
            "uniform float intensity;\n" +  // 선명도 강도를 조정하는 변수
            "uniform float brightness;\n" + // 화면 밝기 조정
            "void main() {\n" +
            "    if (intensity == 0.0) {\n" +  // intensity가 0일 경우 원본 텍스처 사용
            "         gl_FragColor = texture2D(uTexture, vTexCoord);\n" +  // 원본 텍스처의 픽셀 값을 그대로 출력

            "    } else {\n" +  // intensity가 0이 아닐 경우 블러 필터와 선명도 필터 적용

            // 블러 적용을 위해 3x3 필터를 사용
            "        float offset = 1.0 / 300.0;\n" +  // 텍스처 좌표의 스텝을 설정 (필터 크기에 따라 조정)
            "        vec3 blurColor = vec3(0.0);\n" +  // 블러된 색상 저장용 변수
            "        for (int i = -1; i <= 1; i++) {\n" +  // 3x3 필터 적용을 위한 루프 (i, j의 범위 조정 가능)
            "            for (int j = -1; j <= 1; j++) {\n" +
            "                vec2 shift = vec2(float(i) * offset, float(j) * offset);\n" +  // 텍스처 좌표 이동 계산
            "                blurColor += texture2D(uTexture, vTexCoord + shift).rgb;\n" +  // 주변 픽셀 값 가져오기
            "            }\n" +
            "        }\n" +
            "        blurColor /= 9.0;\n" +

            // 원본 색상 및 샤프닝 필터 적용
            "        vec3 originalColor = texture2D(uTexture, vTexCoord).rgb;\n" +  // 원본 색상 가져오기

            // 선명도 필터(Unsharp Masking) 적용: 원본 색상과 블러 색상의 차이를 이용하여 선명도 강화
            "        vec3 sharpenedColor = originalColor + intensity * (originalColor - blurColor);\n" +  // 선명도 조절

            // 밝기 조정
            "        float brightnessFactor = 0.1  + 0.1 * brightness;\n" +  // 밝기 조정 팩터
            "        vec3 brightenedColor = clamp(sharpenedColor * brightnessFactor, 0.0, 1.0);\n" +  // 밝기 적용

            "        gl_FragColor = vec4(brightenedColor, 1.0);\n" +  // 선명도와 밝기가 적용된 최종 색상
            "    }\n" +
            "}";

    /**
     * Attribute and uniform locations start at -1, meaning not yet looked up. They are static and
     * looked up against whichever program drawTexture receives first after createProgram, so all
     * draws share them.
     */
    private static int posHandle = -1;
    private static int texHandle = -1;
    private static int vboId;
    private static int texUniformHandle = -1;

    /**
     * Returns the linked program id, or 0 when creation or linking fails. isTablet selects highp
     * instead of mediump for the fragment shader's float precision.
     */
    public static int createProgram(boolean isTablet) {
        Logger.log("ContentValues", "isTablet : " +  isTablet);

        if(isTablet){
            precision = "highp";
        } else {
            precision = "mediump";
        }

        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexShaderCode);
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER,fragmentShaderCode.replace("precision mediump float;", "precision " + precision + " float;"));
        int result = GLES20.glCreateProgram();

        // glCreateProgram returns 0 on failure; in that case linking is skipped, but buffers are
        // still initialized and 0 is returned.
        if (result != 0) {
            GLES20.glAttachShader(result, vertexShader);
            GLES20.glAttachShader(result, fragmentShader);
            GLES20.glLinkProgram(result);

            int[] linkStatus = new int[1];
            GLES20.glGetProgramiv(result, GLES20.GL_LINK_STATUS, linkStatus, 0);

            // When linking fails, the method returns before initializeBuffers, so vboId and the
            // cached locations keep their previous values.
            if (linkStatus[0] == 0) {
                GLES20.glDeleteProgram(result);
                return 0;
            }
        }

        // Runs after a successful link, or after a failed glCreateProgram, and gives drawTexture a
        // fresh vertex buffer and unresolved locations for the new program.
        initializeBuffers();

        return result;
    }

    /**
     * Each vertex is 5 floats: x, y, z and then u, v. That is 4 vertices times 20 bytes, 80 bytes
     * in all. The order top-left, bottom-left, top-right, bottom-right makes a triangle strip of
     * two triangles covering -1..1, with v = 1 at the top edge. Each call generates a new buffer
     * name.
     */
    private static void initializeBuffers() {
        posHandle = -1;
        texHandle = -1;
        texUniformHandle = -1;
        // x, y, z, u, v per vertex
        float[] vtx = new float[] {
                -1, 1, 0, 0, 1,
                -1, -1, 0, 0, 0,
                1, 1, 0, 1, 1,
                1, -1, 0, 1, 0
        };
        // The buffer is direct and in native byte order because glBufferData copies the raw
        // memory. position(0) rewinds it after put so the copy starts at the first vertex.
        FloatBuffer vtxBuffer = ByteBuffer.allocateDirect(vtx.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        vtxBuffer.put(vtx);
        vtxBuffer.position(0);
        int[] glInt = new int[1];
        GLES20.glGenBuffers(1, glInt, 0);
        vboId = glInt[0];
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboId);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, vtx.length * 4, vtxBuffer, GLES20.GL_STATIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0); //unbind
    }

    /**
     * Returns the shader name, or 0 after deleting the shader when compilation fails; the compile
     * log is not read.
     */
    private static int loadShader(int type, String shaderCode){
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, shaderCode);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            GLES20.glDeleteShader(shader);
            shader = 0;
        }
        return shader;
    }

    /**
     * Needs the GL context current and createProgram already called, since it binds vboId and
     * reuses the static locations.
     */
    public static void drawTexture(int programId, int textureId) {
        GLES20.glUseProgram(programId);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboId);
        // Locations are looked up only while they are still -1. A name missing from the program
        // returns -1, so that lookup repeats on every frame.
        if(posHandle == -1) {
            posHandle = GLES20.glGetAttribLocation(programId, "aPosition");
        }
        if(texHandle == -1) {
            texHandle = GLES20.glGetAttribLocation(programId, "aTexCoord");
        }
        if(texUniformHandle == -1) {
            texUniformHandle = GLES20.glGetUniformLocation(programId, "uTexture");
        }
        GLES20.glEnableVertexAttribArray(posHandle);
        // The stride is 20 bytes per vertex. Position reads 3 floats from byte offset 0 and the
        // texture coordinate below reads 2 floats from byte offset 12.
        GLES20.glVertexAttribPointer(posHandle, 3, GLES20.GL_FLOAT, false, 4 * 5, 0);

        // Enable and set the texture coordinate attribute
        GLES20.glEnableVertexAttribArray(texHandle);
        GLES20.glVertexAttribPointer(texHandle, 2, GLES20.GL_FLOAT, false, 4 * 5, 3 * 4);

        // Bind the texture
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // The frame is bound to unit 0 on the external OES target, and the sampler uniform is set
        // to that same unit.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glUniform1i(texUniformHandle, 0);

        // Draw the quad
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        // Disable vertex arrays
        GLES20.glDisableVertexAttribArray(posHandle);
        // Attribute arrays, the array buffer and the program are released after the draw, so later
        // GL calls in the same context don't inherit them.
        GLES20.glDisableVertexAttribArray(texHandle);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

        // Unbind program
        GLES20.glUseProgram(0);
    }

}
