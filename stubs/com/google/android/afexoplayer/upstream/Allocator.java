// Stand-in for the playback engine's buffer allocator (old ExoPlayer-v1-style fork): trim() frees
// what it holds down to a target size.
package com.google.android.afexoplayer.upstream;

public interface Allocator {
    void trim(int targetSize);
}
