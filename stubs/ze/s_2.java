// Stand-in for the playback engine's media format (old ExoPlayer-v1-style fork; obfuscated name
// kept as the callers write it): e() makes an audio format, j() a video format.
package ze;

import java.util.List;

public class s_2 {
    public final String mimeType;
    public final int width;
    public final int height;
    public final int channelCount;
    public final int sampleRate;
    public final List<byte[]> initializationData;

    private s_2(String mimeType, int width, int height, int channelCount, int sampleRate,
                List<byte[]> initializationData) {
        this.mimeType = mimeType;
        this.width = width;
        this.height = height;
        this.channelCount = channelCount;
        this.sampleRate = sampleRate;
        this.initializationData = initializationData;
    }

    public static s_2 e(String trackId, String mimeType, int bitrate, int maxInputSize, long durationUs,
                        int channelCount, int sampleRate, List<byte[]> initializationData, String language) {
        return new s_2(mimeType, -1, -1, channelCount, sampleRate, initializationData);
    }

    public static s_2 j(String trackId, String mimeType, int bitrate, int maxInputSize, long durationUs,
                        int width, int height, List<byte[]> initializationData) {
        return new s_2(mimeType, width, height, -1, -1, initializationData);
    }
}
