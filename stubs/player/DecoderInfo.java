// Stand-in for the playback engine's decoder description (old ExoPlayer-v1-style fork).
package player;

public class DecoderInfo {
    public final String name;
    public final int width;
    public final int height;

    public DecoderInfo(String name, int width, int height) {
        this.name = name;
        this.width = width;
        this.height = height;
    }
}
