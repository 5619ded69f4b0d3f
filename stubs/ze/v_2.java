// Stand-in for the playback engine's sample holder (old ExoPlayer-v1-style fork): d = flags
// (1 = key frame), e = time in microseconds, then the sample's bytes.
package ze;

public class v_2 {
    public int d;
    public long e;
    public byte[] data;
    public int size;
}
