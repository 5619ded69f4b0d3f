/*
 * Defines the closed set of commands for live playback, each carrying the parameters for one
 * action: starting over gateway and center servers or from an HLS URL, stopping, restarting, or
 * changing volume, mute, quality, Wi-Fi, latency or UA log. Because the class is sealed, a `when`
 * over it can cover every case without an else branch.
 */
package com.pelvanex.mobile.sdk.player.live.input

import com.pelvanex.mobile.sdk.player.live.data.ResourceManagerInfoData

sealed class LiveCommand {
    /**
     * Only quality is a var, so it can be reassigned after construction; the defaults leave
     * qualityNames empty and low latency off.
     */
    data class Start(
        var quality: String,
        val volume: Float,
        val isMute: Boolean,
        val cookie: String? = null,
        val gatewayServer: ServerInfo,
        val centerServer: ServerInfo,
        val resourceInfo: ResourceManagerInfoData,
        val forceQuality: String = "none",
        val bjId: String,
        val broadNo: Int,
        val pwd: String = "",
        val bitrate: Int,
        val fanTicket: String? = null,
        val binBoutLog: String,
        val suvLog: String,
        val broadDeviceType: Int,
        val qualityNames: ArrayList<String> = arrayListOf(),
        val enableLowLatency: Boolean = false,
    ) : LiveCommand()

    data class StartHls(
        val volume: Float,
        val url: String,
        val broadNo: Int,
        val isMute: Boolean = false,
    ) : LiveCommand()

    /**
     * A singleton with no data, so every Stop is the same instance.
     */
    object Stop : LiveCommand()

    data class Volume(
        val volume: Float,
    ) : LiveCommand()

    data class Mute(
        val enable: Boolean,
    ) : LiveCommand()

    /**
     * With no arguments, this requests "auto" with adaptive mode off.
     */
    data class Quality(
        val quality: String = "auto",
        val isAdaptiveMode: Boolean = false,
    ) : LiveCommand()

    /**
     * Defaults restart at full volume 1.0f, unmuted and not smooth.
     */
    data class ReStart(
        val broadNo: Int,
        val startVolume: Float = 1.0f,
        val isSmoothRestart: Boolean = false,
        val isMute: Boolean = false,
    ) : LiveCommand()

    data class WifiMode(val enable: Boolean) : LiveCommand()

    data class AutoQualityRange(
        val qualityNames: List<String>,
        val startQualityName: String,
    ) : LiveCommand()

    data class LowLatency(
        val enable: Boolean,
    ) : LiveCommand()

    data class LiveUA(
        val log: String,
    ) : LiveCommand()
}
