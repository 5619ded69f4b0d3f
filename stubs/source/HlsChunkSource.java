// Stand-in for the playback engine's HLS chunk source (old ExoPlayer-v1-style fork); plain.
package source;

import com.google.android.afexoplayer.upstream.BandwidthMeter;
import com.google.android.afexoplayer.upstream.HttpDataSource;

public class HlsChunkSource {
    public HlsChunkSource(boolean isMaster, HttpDataSource dataSource, String url, HlsPlaylist playlist,
                          HlsTrackSelector trackSelector, BandwidthMeter bandwidthMeter,
                          PtsTimestampAdjusterProvider timestampAdjusterProvider, int adaptiveMode) {
    }
}
