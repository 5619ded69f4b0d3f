// Stand-in for the playback engine's audio renderer (old ExoPlayer-v1-style fork): reads the
// audio track's samples in time; plays nothing.
package player;

import android.os.Handler;

import audio.AdaptiveInfo;
import audio.AudioSink;
import source.SampleSource;

public class MediaCodecAudioTrackRenderer extends MediaCodecTrackRenderer {

    public MediaCodecAudioTrackRenderer(SampleSource source, MediaCodecSelector mediaCodecSelector, Object drmSessionManager,
                                        boolean playClearSamplesWithoutKeys, Handler eventHandler,
                                        EventListener eventListener, AdaptiveInfo audioCapabilities, int streamType) {
        // The listener, capabilities and stream type are dropped, so no listener call ever
        // happens, unlike ExoPlayer's renderer, which reports audio track errors.
        super(source, "audio/", eventHandler);
    }

    public interface EventListener extends MediaCodecTrackRenderer.EventListener {
        void onAudioTrackInitializationError(AudioSink.InitializationException e);

        void onAudioTrackWriteError(AudioSink.WriteException e);

        void onAudioTrackUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs);
    }
}
