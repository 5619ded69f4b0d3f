// Stand-in for the playback engine's chunk-loading events (old ExoPlayer-v1-style fork); only
// the HLS sample source would send them.
package source;

import java.io.IOException;

import format.QualityInfo;

public final class MediaSourceEventListener {
    private MediaSourceEventListener() {
    }

    public interface EventListener {
        void onLoadStarted(int sourceId, long length, int type, int trigger, QualityInfo format,
                           long mediaStartTimeMs, long mediaEndTimeMs);

        void onLoadCompleted(int sourceId, long bytesLoaded, int type, int trigger, QualityInfo format,
                             long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs);

        void onLoadCanceled(int sourceId, long bytesLoaded);

        void onLoadError(int sourceId, IOException e);

        void onUpstreamDiscarded(int sourceId, long mediaStartTimeMs, long mediaEndTimeMs);

        void onDownstreamFormatChanged(int sourceId, QualityInfo format, int trigger, long mediaTimeMs);
    }
}
