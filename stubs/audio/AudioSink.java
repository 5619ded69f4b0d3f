// Stand-in for the playback engine's audio output errors (old ExoPlayer-v1-style fork).
package audio;

public final class AudioSink {
    private AudioSink() {
    }

    public static final class InitializationException extends Exception {
        public InitializationException(String message) {
            super(message);
        }
    }

    public static final class WriteException extends Exception {
        public WriteException(String message) {
            super(message);
        }
    }
}
