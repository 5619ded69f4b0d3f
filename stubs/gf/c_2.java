// Stand-in for the playback engine's HLS chunk source (old ExoPlayer-v1-style fork); plain.
package gf;

import com.google.android.afexoplayer.upstream.BandwidthMeter;
import com.google.android.afexoplayer.upstream.HttpDataSource;

public class c_2 {
    public c_2(boolean isMaster, HttpDataSource dataSource, String url, h_2 playlist, b_2 trackSelector,
               BandwidthMeter bandwidthMeter, l_2 timestampAdjusterProvider, int adaptiveMode) {
    }
}
