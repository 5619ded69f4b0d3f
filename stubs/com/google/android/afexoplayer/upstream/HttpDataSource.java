// Stand-in for the playback engine's HTTP data source interface (old ExoPlayer-v1-style fork).
package com.google.android.afexoplayer.upstream;

import java.io.IOException;

public interface HttpDataSource {
    void setRequestProperty(String name, String value);

    long open(DataSpec dataSpec) throws HttpDataSourceException;

    class HttpDataSourceException extends IOException {
        public HttpDataSourceException(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
