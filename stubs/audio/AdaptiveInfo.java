// Stand-in for the playback engine's audio capabilities (old ExoPlayer-v1-style fork); plain:
// the stand-in audio renderer outputs nothing, so no capability is read.
package audio;

import android.content.Context;

public class AdaptiveInfo {
    public static AdaptiveInfo fromContext(Context context) {
        return new AdaptiveInfo();
    }
}
