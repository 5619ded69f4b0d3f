// Stand-in for the playback engine's decoder selector (old ExoPlayer-v1-style fork): the
// stand-in renderers pick no decoder, so DEFAULT only names the default choice.
package player;

public final class MediaCodecSelector {
    public static final MediaCodecSelector DEFAULT = new MediaCodecSelector();

    private MediaCodecSelector() {
    }
}
