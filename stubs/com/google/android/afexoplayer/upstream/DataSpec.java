// Stand-in for the playback engine's data spec (old ExoPlayer-v1-style fork): what to open.
package com.google.android.afexoplayer.upstream;

import android.net.Uri;

public class DataSpec {
    public final Uri uri;

    public DataSpec(Uri uri) {
        this.uri = uri;
    }
}
