// Stand-in for the playback engine's sample holder (old ExoPlayer-v1-style fork): flags (1 = key
// frame), the time in microseconds, then the sample's bytes.
package source;

public class SampleHolder {
    public int flags;
    public long timeUs;
    public byte[] data;
    public int size;
}
