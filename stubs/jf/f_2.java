// Stand-in for the playback engine's HLS playlist fetcher (old ExoPlayer-v1-style fork). The
// stand-in engine plays pushed frames only: g() answers on the looper with an error, which the
// HLS builder passes on to the renderer.
package jf;

import android.os.Handler;
import android.os.Looper;

import com.google.android.afexoplayer.upstream.HttpDataSource;

import java.io.IOException;

public class f_2<T> {
    private final String url;

    public f_2(String url, HttpDataSource dataSource, gf.i_2 parser) {
        this.url = url;
    }

    public void g(Looper looper, final b_2<T> callback) {
        new Handler(looper).post(() -> callback.onSingleManifestError(
                new IOException("HLS playlists are not loaded by the stand-in engine: " + url)));
    }

    public interface b_2<T> {
        void onSingleManifest(T manifest);

        void onSingleManifestError(IOException e);
    }
}
