// Stand-in for the playback engine's codec-data helper (old ExoPlayer-v1-style fork):
// buildAacAudioSpecificConfig builds the two-byte AAC LC AudioSpecificConfig for a sample rate
// and channel count.
package format;

public final class CodecSpecificDataUtil {
    private static final int[] SAMPLE_RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000,
            22050, 16000, 12000, 11025, 8000, 7350};

    private CodecSpecificDataUtil() {
    }

    public static byte[] buildAacAudioSpecificConfig(int sampleRate, int channelCount) {
        int index = -1;
        for (int i = 0; i < SAMPLE_RATES.length; i++) {
            if (SAMPLE_RATES[i] == sampleRate) index = i;
        }
        if (index == -1) throw new IllegalArgumentException("sample rate " + sampleRate);
        // object type 2 (AAC LC): 5 bits; frequency index: 4 bits; channel configuration: 4 bits
        int config = (2 << 11) | (index << 7) | (channelCount << 3);
        return new byte[]{(byte) (config >> 8), (byte) config};
    }
}
