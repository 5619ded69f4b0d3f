package com.pelvanex.mobile.sdk.player.live.data;

/**
 * One log line from the streamer (filled by the native side).
 */
public class LogData {
    private String log;

    public String getLog() {
        return log;
    }
}
