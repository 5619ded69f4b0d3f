/*
 * React Native view that shares one PortablePlayer per PortablePlayerModule. The first view
 * creates the player and stores it on the module, and later views reuse it. Its setters pass props
 * on to that player.
 */
package com.zenvora.live.player

import android.util.Log
import android.widget.FrameLayout
import app.util.log
import com.facebook.react.uimanager.ThemedReactContext
import com.zenvora.live.modules.PortablePlayerModule
import org.json.JSONObject

class PortablePlayerView(context: ThemedReactContext) : FrameLayout(context) {
    private val tag = PortablePlayerView::class.java.simpleName
    private var player: PortablePlayer? = null

    init {
        val module = context.getNativeModule(PortablePlayerModule::class.java)
        // When the module is missing, player stays null and every setter below does nothing.
        if (module != null) {
            if(module.portablePlayer == null) {
                player = PortablePlayer(context, module).also { player ->
                    module.portablePlayer = player
                }
            } else {
                player = module.portablePlayer
            }
        }
    }

    fun attachRenderView() {
        player?.setupRenderViewId(this)
    }

    fun setAvSyncOffset(value: Int) {
        player?.avSyncOffset(value)
    }

    fun setBufferTimeMs(timeMs: Int) {
        player?.bufferTimeMs(timeMs)
    }

    fun setStartBufferTimeMs(timeMs: Int) {
        player?.startBufferTimeMs(timeMs)
    }

    fun setWebSocketPort(port: Int) {
        log(Log.DEBUG, tag, "Player is null? $player")
        if (player == null) {
            val params = JSONObject()
            params.put("onWebSocketStateChanged", JSONObject().apply {
                put("type", 3)
                put("error", "portable Player is null")
                put("code", -1001)
            })
        } else {
            // Starts the player's WebSocket server on the port the view was given.
            player?.startWSServer(port)
        }
    }
}
