/*
 * Keeps a sprite's size and offset as percentages and turns them into four corner coordinates for
 * drawing. init runs reset, which sets scale to 100 and translation to 0. scale and both translate
 * overloads change that state, and getTransformedVertices reads it on each call to build eight
 * floats. translate with an anchor reads the current scale, so set scale first; scaling afterwards
 * rescales the offset in proportion rather than re-anchoring it.
 */
package com.pelvanex.mobile.sdk.studio.media.gles

import android.graphics.PointF
import app.log.Logger

class MultiCameraSprite {

    /**
     * Scale and translation are in percent. 100% or 50%
     */
    private lateinit var scale: PointF
    /**
     * Offset in percent. scale() and translate() change this object in place while reset()
     * replaces it, so a reference from getTranslation() stays live until the next reset.
     */
    private lateinit var translation: PointF
    /**
     * Unit-square corners. getTransformedVertices keeps this pair order in its output, and the
     * order differs from Sprite's.
     */
    private val squareVertexDataSprite = floatArrayOf(
            // X,    Y
            0.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 1.0f,
            1.0f, 0.0f
    )

    init {
        reset()
    }

    fun getScale(): PointF {
        return this.scale
    }

    fun getTranslation(): PointF {
        return this.translation
    }

    /**
     * Maps each corner v to (100·v − translation)/scale per axis, so the region from translation
     * to translation+scale percent spans 0 to 1. Example: scale 50 and translation 25 turn corner
     * 0 into −0.5 and corner 1 into 1.5. A zero scale component gives infinite or NaN values.
     */
    fun getTransformedVertices(): FloatArray {
        var vertex0 = PointF(squareVertexDataSprite[0], squareVertexDataSprite[1])
        var vertex1 = PointF(squareVertexDataSprite[2], squareVertexDataSprite[3])
        var vertex2 = PointF(squareVertexDataSprite[4], squareVertexDataSprite[5])
        var vertex3 = PointF(squareVertexDataSprite[6], squareVertexDataSprite[7])
        var normalizedScale = PointF(scale.x / (100f), scale.y / (100f))
        vertex0.x = vertex0.x / normalizedScale.x
        vertex0.y = vertex0.y / normalizedScale.y
        vertex1.x = vertex1.x / normalizedScale.x
        vertex1.y = vertex1.y / normalizedScale.y
        vertex2.x = vertex2.x / normalizedScale.x
        vertex2.y = vertex2.y / normalizedScale.y
        vertex3.x = vertex3.x / normalizedScale.x
        vertex3.y = vertex3.y / normalizedScale.y

        var normalizedTranslation = PointF(-translation.x / scale.x, -translation.y / scale.y)
        vertex0.x += normalizedTranslation.x
        vertex0.y += normalizedTranslation.y
        vertex1.x += normalizedTranslation.x
        vertex1.y += normalizedTranslation.y
        vertex2.x += normalizedTranslation.x
        vertex2.y += normalizedTranslation.y
        vertex3.x += normalizedTranslation.x
        vertex3.y += normalizedTranslation.y
        return floatArrayOf(
                vertex0.x, vertex0.y,
                vertex1.x, vertex1.y,
                vertex2.x, vertex2.y,
                vertex3.x, vertex3.y
        )
    }

    fun reset() {
        this.scale = PointF(100f, 100f)
        this.translation = PointF(0f, 0f)
    }

    /**
     * Divides translation by new/old scale, so translation/scale (the offset term in
     * getTransformedVertices) stays the same: scale 100 with translation 20, then scale(50, …),
     * gives translation 40. scale is replaced by a new PointF, so references from getScale() keep
     * the old values.
     */
    fun scale(x: Float, y: Float) {
        translation.x = translation.x / (x / scale.x)
        translation.y = translation.y / (y / scale.y)
        scale = PointF(x, y)
    }

    fun translate(x: Float, y: Float) {
        translation.x = x
        translation.y = y
    }

    /**
     * Sets translation from the current scale. Unlike in Sprite, LEFT and RIGHT put y on an edge,
     * and TOP and BOTTOM put x on an edge. Example: CENTER with scale 40 gives 30. Null leaves
     * translation unchanged.
     */
    fun translate(value: TranslateTo?) {
        when (value) {
            TranslateTo.CENTER -> {
                translation.x = 50f - (scale.x / 2)
                translation.y = 50f - (scale.y / 2)
            }
            TranslateTo.LEFT -> {
                translation.x = 50f - (scale.x / 2)
                translation.y = 100f - scale.y
            }
            TranslateTo.RIGHT -> {
                translation.x = 50f - (scale.x / 2)
                translation.y = 0f
            }
            TranslateTo.BOTTOM -> {
                translation.x = 0f
                translation.y = 50f - (scale.y / 2)
            }
            TranslateTo.TOP -> {
                translation.x = 100f - scale.x
                translation.y = 50f - (scale.y / 2)
            }
            TranslateTo.BOTTOM_RIGHT -> {
                translation.x = 0f
                translation.y = 0f
            }
            TranslateTo.TOP_RIGHT -> {
                translation.x = 100f - scale.x
                translation.y = 0f
            }
            TranslateTo.BOTTOM_LEFT -> {
                translation.x = 0f
                translation.y = 100f - scale.y
            }
            TranslateTo.TOP_LEFT -> {
                Logger.v("sprite", "scale.x = ${scale.x} scale.y${scale.y}")
                translation.x = 100f - scale.x
                translation.y = 100f - scale.y
            }
            TranslateTo.LOGO_POSITION -> {
                translation.x = 100f - scale.x - 3
                translation.y = 100f - scale.y - 2
            }
            TranslateTo.LOGO_POSITION_FULL -> {
                translation.x = 100f - scale.x - 12
                translation.y = 100f - scale.y - 6
            }
            TranslateTo.LOGO_POSITION_FULL_LAND -> {
                translation.x = 100f - scale.x - 3
                translation.y = 100f - scale.y - 10
            }
            else -> {
            }
        }

    }

    enum class TranslateTo {
        CENTER,
        LEFT,
        RIGHT,
        TOP,
        BOTTOM,
        TOP_LEFT,
        TOP_RIGHT,
        BOTTOM_LEFT,
        BOTTOM_RIGHT,
        LOGO_POSITION,
        LOGO_POSITION_FULL,
        LOGO_POSITION_FULL_LAND
    }
}
