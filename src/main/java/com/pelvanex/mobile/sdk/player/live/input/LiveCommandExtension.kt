/*
 * Builds an independent copy of a Start command: both server infos are rebuilt field by field,
 * resourceInfo goes through its clone, and the quality names are copied into a fresh list.
 */
package com.pelvanex.mobile.sdk.player.live.input

fun LiveCommand.Start.deepCopy(): LiveCommand.Start = this.copy(
    gatewayServer = gatewayServer.deepCopy(),
    centerServer = centerServer.deepCopy(),
    resourceInfo = resourceInfo.clone(),
    qualityNames = qualityNames.let { value ->
        arrayListOf<String>().also { it.addAll(value) }
    },
)

private fun ServerInfo.deepCopy() = ServerInfo(
    ip = this.ip,
    port = this.port,
)
