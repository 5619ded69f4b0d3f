// Stand-in for the playback engine's predicate (old ExoPlayer-v1-style fork), the HTTP data
// source's content-type check.
package com.google.android.afexoplayer.upstream;

public interface Predicate<T> {
    boolean evaluate(T input);
}
