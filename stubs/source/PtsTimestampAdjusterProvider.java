// Stand-in for the playback engine's HLS timestamp-adjuster provider (old ExoPlayer-v1-style
// fork); plain.
package source;

public class PtsTimestampAdjusterProvider {
}
