/*
 * Holds a server address as an IP string and a port number.
 */
package com.pelvanex.mobile.sdk.player.live.input

data class ServerInfo(
    val ip: String,
    val port: Int,
)
