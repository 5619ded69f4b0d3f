// Stand-in for the playback engine's playback error (old ExoPlayer-v1-style fork).
package player;

public class ExoPlaybackException extends Exception {
    public ExoPlaybackException(Throwable cause) {
        super(cause.toString(), cause);
    }
}
