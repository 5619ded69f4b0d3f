/*
 * Groups integer constants under two annotation classes whose companion objects hold the values:
 * one set numbered 0 to 5, and one error set numbered 900 to 904.
 */
package com.pelvanex.mobile.sdk.player.live

internal class LiveInternalDefine {
    /**
     * SOURCE retention keeps the annotation out of compiled classes, but the companion constants
     * are still ordinary compiled values.
     */
    @Retention(AnnotationRetention.SOURCE)
    internal annotation class TALK_ON_COMMAND {
        companion object {
            const val INVITE_JOINTBROAD        = 0
            const val INVITE_JOINTBROAD_CANCEL = 1
            const val REQUEST_JOINTBROAD       = 2
            const val REQUEST_JOINTBROAD_CANCEL= 3
            const val RESPONSE_JOINTBROAD_FREECSHOT = 4
            const val RESPONSE_JOINTBROAD_USER      = 5
        }
    }

    @Retention(AnnotationRetention.SOURCE)
    internal annotation class CSTATUS_ERROR_CODE {
        companion object {
            const val UNKNOWN    = 900
            const val WIDTH      = 901
            const val HEIGHT     = 902
            const val FORMAT     = 903
            const val MIME_TYPE  = 904
        }
    }
}
