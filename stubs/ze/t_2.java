// Stand-in for the playback engine's format holder (old ExoPlayer-v1-style fork): a reader puts
// a track's format in a.
package ze;

public class t_2 {
    public s_2 a;
}
