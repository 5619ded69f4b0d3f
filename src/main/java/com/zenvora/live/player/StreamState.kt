package com.zenvora.live.player

/**
 * The playlist windows' verdict in AdaptiveMonitor: pairs that slid forward normally (+1 each,
 * -1 otherwise) and pairs with an unknown start.
 */
data class StreamState(val normalScore: Int, val badNetworkState: Int)
