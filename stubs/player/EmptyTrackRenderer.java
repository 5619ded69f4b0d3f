// Stand-in for the playback engine's empty renderer (old ExoPlayer-v1-style fork): fills a slot
// with no media, always ready.
package player;

public class EmptyTrackRenderer extends Renderer {
}
