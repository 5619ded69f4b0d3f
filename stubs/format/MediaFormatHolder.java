// Stand-in for the playback engine's format holder (old ExoPlayer-v1-style fork): a reader puts
// a track's format in it.
package format;

public class MediaFormatHolder {
    public MediaFormat format;
}
