// Stand-in for the playback engine's media format (old ExoPlayer-v1-style fork):
// createAudioFormat and createVideoFormat make the format of an audio or a video track.
package format;

import java.util.List;

public class MediaFormat {
    public final String mimeType;
    public final int width;
    public final int height;
    public final int channelCount;
    public final int sampleRate;
    public final List<byte[]> initializationData;

    private MediaFormat(String mimeType, int width, int height, int channelCount, int sampleRate,
                        List<byte[]> initializationData) {
        this.mimeType = mimeType;
        this.width = width;
        this.height = height;
        this.channelCount = channelCount;
        this.sampleRate = sampleRate;
        this.initializationData = initializationData;
    }

    public static MediaFormat createAudioFormat(String trackId, String mimeType, int bitrate, int maxInputSize,
                                                long durationUs, int channelCount, int sampleRate,
                                                List<byte[]> initializationData, String language) {
        // Track id, bitrate, maximum input size, duration and language are dropped in this stub,
        // while ExoPlayer's MediaFormat keeps each one.
        return new MediaFormat(mimeType, -1, -1, channelCount, sampleRate, initializationData);
    }

    public static MediaFormat createVideoFormat(String trackId, String mimeType, int bitrate, int maxInputSize,
                                                long durationUs, int width, int height,
                                                List<byte[]> initializationData) {
        // Track id, bitrate, maximum input size and duration are dropped here in the same way.
        return new MediaFormat(mimeType, width, height, -1, -1, initializationData);
    }
}
