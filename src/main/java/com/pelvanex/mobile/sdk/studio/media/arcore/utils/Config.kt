package com.pelvanex.mobile.sdk.studio.media.arcore.utils

import androidx.annotation.IntDef

object Config {
    /** An unfinished measurement (to the current hit point). */
    const val DRAW_MEASURING = 0
    /** A finished pair of points. */
    const val DRAW_DONE = 1

    /** How a point or line of a measurement is drawn. */
    @Retention(AnnotationRetention.SOURCE)
    @IntDef(DRAW_MEASURING, DRAW_DONE)
    annotation class DrawState
}
