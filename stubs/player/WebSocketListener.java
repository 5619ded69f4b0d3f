// Stand-in for the playback engine's decoder error holder (old ExoPlayer-v1-style fork; the name
// is the fork's own).
package player;

public final class WebSocketListener {
    private WebSocketListener() {
    }

    public static class DecoderInitializationException extends Exception {
        public final DecoderInfo decoderInfo;

        public DecoderInitializationException(String message, DecoderInfo decoderInfo) {
            super(message);
            this.decoderInfo = decoderInfo;
        }
    }
}
