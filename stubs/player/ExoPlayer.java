// Stand-in for the playback engine's player (old ExoPlayer-v1-style fork): the state machine
// (idle, preparing, buffering, ready) over its renderers, run on its own thread, with the
// listener calls made on the main thread. States: 1 idle, 2 preparing, 3 buffering, 4 ready.
package player;

public interface ExoPlayer {
    int STATE_IDLE = 1;
    int STATE_PREPARING = 2;
    int STATE_BUFFERING = 3;
    int STATE_READY = 4;

    final class Factory {
        private Factory() {
        }

        /** Playback starts once minBufferMs is buffered, and again after a stall once minRebufferMs is. */
        public static ExoPlayer newInstance(int rendererCount, int minBufferMs, int minRebufferMs) {
            return new ExoPlayerImpl(minBufferMs, minRebufferMs);
        }
    }

    interface Listener {
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onPlayWhenReadyCommitted();

        void onPlayerError(ExoPlaybackException error);
    }

    void addListener(Listener listener);

    void prepare(Renderer... renderers);

    void sendMessage(Renderer renderer, int what, Object message);

    void blockingSendMessage(Renderer renderer, int what, Object message);

    void setPlayWhenReady(boolean playWhenReady);

    boolean getPlayWhenReady();

    int getPlaybackState();

    long getCurrentPosition();

    long getBufferedPosition();

    void seekTo(long positionMs);

    void stop();

    void release();
}
