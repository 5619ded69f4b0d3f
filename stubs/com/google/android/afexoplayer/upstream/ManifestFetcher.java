// Stand-in for the playback engine's HLS playlist fetcher (old ExoPlayer-v1-style fork). The
// stand-in engine plays pushed frames only: singleLoad answers on the looper with an error, which
// the HLS builder passes on to the renderer.
package com.google.android.afexoplayer.upstream;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import source.HlsPlaylistParser;

public class ManifestFetcher<T> {
    private final String url;

    public ManifestFetcher(String url, HttpDataSource dataSource, HlsPlaylistParser parser) {
        this.url = url;
    }

    public void singleLoad(Looper looper, final ManifestCallback<T> callback) {
        new Handler(looper).post(() -> callback.onSingleManifestError(
                new IOException("HLS playlists are not loaded by the stand-in engine: " + url)));
    }

    public interface ManifestCallback<T> {
        void onSingleManifest(T manifest);

        void onSingleManifestError(IOException e);
    }
}
