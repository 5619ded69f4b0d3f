/*
 * Holds a sprite's size and offset in percent and computes its four corner coordinates, with the
 * same math as MultiCameraSprite but a different corner order and anchor layout. init runs reset,
 * which starts at scale 100 and offset 0. scale and translate change that state, and
 * getTransformedVertices reads it on each call. Anchors read the current scale, so set scale
 * before calling translate with an anchor.
 */
package com.pelvanex.mobile.sdk.studio.media.gles

import android.graphics.PointF

class Sprite {

    /**
     * Scale and translation are in percent. 100% or 50%
     */
    private lateinit var scale: PointF
    /**
     * Offset in percent. It is changed in place by scale() and translate() and replaced by
     * reset(), so a reference from getTranslation() sees changes until the next reset.
     */
    private lateinit var translation: PointF
    /**
     * Corner order (0,1),(1,1),(0,0),(1,0) carries through to the output pairs of
     * getTransformedVertices.
     */
    private val squareVertexDataSprite = floatArrayOf(
            // X,    Y
            0.0f, 1.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 0.0f)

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
     * Each corner v becomes (100·v − translation)/scale per axis. Example: scale 25 and
     * translation 75 (BOTTOM_RIGHT) map corner 0 to −3 and corner 1 to 1, so the sprite's region
     * from 75 to 100 percent spans 0 to 1.
     */
    fun getTransformedVertices(): FloatArray {
        val vertex0 = PointF(squareVertexDataSprite[0], squareVertexDataSprite[1])
        val vertex1 = PointF(squareVertexDataSprite[2], squareVertexDataSprite[3])
        val vertex2 = PointF(squareVertexDataSprite[4], squareVertexDataSprite[5])
        val vertex3 = PointF(squareVertexDataSprite[6], squareVertexDataSprite[7])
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
     * Keeps translation/scale fixed: a CENTER anchor at scale 40 has translation 30, and scale(20,
     * 20) then gives 60, not the centered 40. Re-run translate(value) after rescaling.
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

    fun translate(value: TranslateTo?) {
        // Anchors use x=0 for left, y=0 for top and 100−scale for the far edge; for example,
        // BOTTOM_RIGHT at scale 30 gives 70, 70. Null leaves translation as it is.
        when (value) {
            TranslateTo.CENTER -> {
                translation.x = 50f - (scale.x / 2)
                translation.y = 50f - (scale.y / 2)
            }
            TranslateTo.LEFT -> {
                translation.x = 0f
                translation.y = 50f - (scale.y / 2)
            }
            TranslateTo.RIGHT -> {
                translation.x = 100f - scale.x
                translation.y = 50f - (scale.y / 2)
            }
            TranslateTo.BOTTOM -> {
                translation.x = 50f - (scale.x / 2)
                translation.y = 100f - scale.y
            }
            TranslateTo.TOP -> {
                translation.x = 50f - (scale.x / 2)
                translation.y = 0f
            }
            TranslateTo.BOTTOM_RIGHT -> {
                translation.x = 100f - scale.x
                translation.y = 100f - scale.y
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
                translation.x = 0f
                translation.y = 0f
            }
            TranslateTo.LOGO_POSITION -> {
                translation.x = 100f - scale.x - 3.3f
                translation.y = 100f - scale.y - 2
            }
            TranslateTo.LOGO_POSITION_FULL -> {
                translation.x = 100f - scale.x - 12
                translation.y = 100f - scale.y - 6
            }
            TranslateTo.LOGO_POSITION_FULL_LAND -> {
                translation.x = 100f - scale.x - 1.6f
                translation.y = 100f - scale.y - 6.4f
            }
            // Unlike the other anchors, y here is a fixed offset that ignores scale.
            TranslateTo.LOGO_POSITION_TOP_RIGHT_LAND -> {
                translation.x = 100f - scale.x - 1.1f
                translation.y = 1.925f
            }
            TranslateTo.LOGO_POSITION_TOP_RIGHT_PORT -> {
                translation.x = 100f - scale.x - 1.9275f
                translation.y = 0.8f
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
        LOGO_POSITION_FULL_LAND,
        LOGO_POSITION_TOP_RIGHT_PORT,
        LOGO_POSITION_TOP_RIGHT_LAND
    }
}
