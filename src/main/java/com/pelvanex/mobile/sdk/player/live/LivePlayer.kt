/*
 * Declares the public contract of a live player. It supplies a rendering view, reports status
 * data, accepts commands and reports back through an Android Handler. The other members set mode
 * flags and connection details, attach a surface in one of two ways, or release the player.
 */
package com.pelvanex.mobile.sdk.player.live

import android.content.Context
import android.opengl.GLSurfaceView
import android.os.Handler
import android.view.Surface
import android.view.View
import com.pelvanex.mobile.sdk.player.live.data.PlayerStatusData
import com.pelvanex.mobile.sdk.player.live.input.LiveCommand
import java.io.UnsupportedEncodingException
import org.json.JSONException

interface LivePlayer {
    fun getPlayerView(context: Context, isTextureView: Boolean): View
    fun getPlayerStatusInfo(): PlayerStatusData
    /**
     * Callers must catch or propagate the encoding and JSON exceptions declared here, because an
     * implementation may throw either one while handling a command.
     */
    @Throws(UnsupportedEncodingException::class, JSONException::class)
    fun processCommand(command: LiveCommand)
    fun setCallback(callback: Handler)
    fun setFixedParent(flag: Boolean, pcip: String?, pcport: Int)
    fun setEnableFeaturing(`val`: Boolean)
    fun setReJoin()
    fun setIsLiveAdPlaying(`val`: Boolean)
    fun setBinBoutLog(`val`: String?)
    fun release()
    fun setSurface(surface: Surface?)
    fun setSurface(surface: Surface?, view: GLSurfaceView?)
    fun setChargeMode(`val`: Boolean)
    fun setGraceFull(`val`: Boolean)
    fun setSignedCookie(signedCookie: String?)
    fun setIsDebugMode(`val`: Boolean)
    fun getOnestoreKey(): String
}
