// Stand-in for the playback engine's chunk format (old ExoPlayer-v1-style fork): one quality of
// an adaptive stream.
package format;

public class QualityInfo {
    public final String sourceId;
    public final int width;
    public final int height;
    public final int bitrate;

    public QualityInfo(String sourceId, int width, int height, int bitrate) {
        this.sourceId = sourceId;
        this.width = width;
        this.height = height;
        this.bitrate = bitrate;
    }
}
