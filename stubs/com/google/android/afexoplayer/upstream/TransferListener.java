// Stand-in for the playback engine's transfer listener (old ExoPlayer-v1-style fork); plain.
package com.google.android.afexoplayer.upstream;

public interface TransferListener {
}
