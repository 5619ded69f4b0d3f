// Stand-in for the playback engine's HLS playlist (old ExoPlayer-v1-style fork); plain.
package source;

public class HlsPlaylist {
}
