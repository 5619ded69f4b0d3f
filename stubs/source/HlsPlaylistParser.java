// Stand-in for the playback engine's HLS playlist parser (old ExoPlayer-v1-style fork); plain.
package source;

public class HlsPlaylistParser {
}
