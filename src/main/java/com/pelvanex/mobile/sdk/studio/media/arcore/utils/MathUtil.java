/*
 * Static vector helpers: normalizing a 2D vector, the 3D dot product, and rotating a 2D vector by
 * 90 degrees with a shared matrix.
 */
package com.pelvanex.mobile.sdk.studio.media.arcore.utils;

public class MathUtil {

    /**
     * A row-major 2x2 matrix: rotate90 maps (x, y) to (-y, x), so (1, 0) becomes (0, 1).
     */
    public static float[] rotate = {0, -1, 1, 0};

    public static float[] normal2(float[] point) {
        float[] point2 = new float[2];
        // A zero-length input gives NaN in both components, since 0/0 is NaN.
        point2[0] = (float) (point[0] / Math.sqrt(point[0] * point[0] + point[1] * point[1]));
        point2[1] = (float) (point[1] / Math.sqrt(point[0] * point[0] + point[1] * point[1]));
        return point2;
    }

    /**
     * 三维向量点乘
     */
    public static float pointMultiplication(float[] p1, float[] p2) {
        return p1[0] * p2[0] + p1[1] * p2[1] + p1[2] * p2[2];
    }

    /**
     * 向量旋转90度
     */
    public static float[] rotate90(float[] point) {
        float[] point2 = new float[2];
        point2[0] = point[0] * rotate[0] + point[1] * rotate[1];
        point2[1] = point[0] * rotate[2] + point[1] * rotate[3];
        return point2;
    }

}
