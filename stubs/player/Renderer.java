// Stand-in for the playback engine's track renderer (old ExoPlayer-v1-style fork). ExoPlayer
// drives it on its playback thread: prepare until true, enable, then render at each position;
// the player is ready when every renderer is, and buffered up to the least buffered position.
package player;

public abstract class Renderer {
    /** Buffered position of a renderer that holds no media. */
    public static final long END_OF_TRACK_US = Long.MAX_VALUE;

    protected boolean prepare(long positionUs) {
        return true;
    }

    protected void enable(long positionUs) {
    }

    /** Consumes the samples due at positionUs. */
    protected void render(long positionUs) {
    }

    protected boolean isReady() {
        return true;
    }

    protected long getBufferedPositionUs() {
        return END_OF_TRACK_US;
    }

    protected void seekTo(long positionUs) {
    }

    protected void disable() {
    }

    /** 1: surface (video) or volume (audio), 2: playback parameters (audio). */
    protected void handleMessage(int what, Object object) {
    }
}
