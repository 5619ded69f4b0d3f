// Stand-in for the playback engine's HLS track selector (old ExoPlayer-v1-style fork); plain.
package source;

import android.content.Context;

public class HlsTrackSelector {
    public static HlsTrackSelector newDefaultInstance(Context context) {
        return new HlsTrackSelector();
    }
}
