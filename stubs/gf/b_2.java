// Stand-in for the playback engine's HLS track selector (old ExoPlayer-v1-style fork); plain.
package gf;

import android.content.Context;

public class b_2 {
    public static b_2 b(Context context) {
        return new b_2();
    }
}
