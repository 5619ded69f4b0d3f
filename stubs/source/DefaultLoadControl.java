// Stand-in for the playback engine's load control (old ExoPlayer-v1-style fork); only the HLS
// builder makes one.
package source;

import com.google.android.afexoplayer.upstream.Allocator;

public class DefaultLoadControl {
    public final Allocator allocator;

    public DefaultLoadControl(Allocator allocator) {
        this.allocator = allocator;
    }
}
