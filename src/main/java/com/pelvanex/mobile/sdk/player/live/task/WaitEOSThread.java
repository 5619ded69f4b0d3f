/*
 * Waits on its own thread for playback to drain the buffer, then calls onEndOfStream exactly once.
 * It polls every 200 ms and stops when the buffered lead drops below 700 ms, when the player stops
 * running, or when a time budget runs out. The budget is the lead plus 5000 ms, capped at 20000.
 * For example, buffered 12000 and current 10000 give 7000 ms, or about 35 polls.
 */
package com.pelvanex.mobile.sdk.player.live.task;

import com.pelvanex.mobile.sdk.player.live.renderer.LiveRenderer;

import app.log.Logger;

public class WaitEOSThread extends Thread {
    private static final String STR_TAG = "SDK";
    private IWaitEOSThread listener;
    private LiveRenderer player;

    public interface IWaitEOSThread {
        void onEndOfStream();
    }

    public WaitEOSThread(IWaitEOSThread listener, LiveRenderer player) {
        this.listener = listener;
        this.player = player;
    }

    @Override
    public void run() {
        long waitExpireTime = ( player.getBufferedPosition() - player.getCurrentPosition() ) + 5000;
        long duration = 0;
        final long waitSleepTimeMs = 200;

        if(waitExpireTime > 20000) waitExpireTime = 20000;

        Logger.log( STR_TAG, "waitForEndOfStream waitExpireTime:" + waitExpireTime + " waitSleepTimeMs:" + waitSleepTimeMs);

        do {
            try {
                // An interrupt is swallowed, so it shortens the current sleep but does not end the
                // wait.
                Thread.sleep(waitSleepTimeMs);
            } catch (Exception ignored) {}
            waitExpireTime -= waitSleepTimeMs;

            // Checked before reading positions again. A timeout or a stopped player ends the loop
            // but still notifies the listener.
            if (waitExpireTime <= 0 || !player.isRun()) {
                break;
            }

            // The loop repeats while at least 700 ms stays buffered ahead of the playback
            // position.
            duration = ( player.getBufferedPosition() - player.getCurrentPosition() );

            Logger.log( STR_TAG, "waitForEndOfStream waitExpireTime:" + waitExpireTime + " duration:" + duration);

        } while ( duration >= 700 );

        if (listener != null) {
            listener.onEndOfStream();
        }
    }
}
