// Stand-in for the playback engine's load control (old ExoPlayer-v1-style fork); only the HLS
// builder makes one.
package ze;

import com.google.android.afexoplayer.upstream.Allocator;

public class e_2 {
    public final Allocator allocator;

    public e_2(Allocator allocator) {
        this.allocator = allocator;
    }
}
