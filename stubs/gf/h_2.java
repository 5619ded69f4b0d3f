// Stand-in for the playback engine's HLS playlist (old ExoPlayer-v1-style fork); plain.
package gf;

public class h_2 {
}
