// Stand-in for the playback engine's predicate (old ExoPlayer-v1-style fork), the HTTP data
// source's content-type check.
package jf;

public interface l_2<T> {
    boolean a(T input);
}
