package com.pelvanex.mobile.sdk.player.live.data;

/**
 * The node the stream is received from (filled by the native side).
 */
public class PeerInfoData {
    private String peerType;
    private String peerIP;
    private int peerPort;

    public String getPeerType() {
        return peerType;
    }

    public String getPeerIP() {
        return peerIP;
    }

    public int getPeerPort() {
        return peerPort;
    }
}
