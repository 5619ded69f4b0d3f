// Stand-in for the playback engine's allocator (old ExoPlayer-v1-style fork). The stand-in's
// track outputs hold their own sample arrays, so there is nothing pooled to trim.
package com.google.android.afexoplayer.upstream;

public class DefaultAllocator implements Allocator {
    public final int individualAllocationSize;

    public DefaultAllocator(int individualAllocationSize) {
        this.individualAllocationSize = individualAllocationSize;
    }

    @Override
    public void trim(int targetSize) {
    }
}
