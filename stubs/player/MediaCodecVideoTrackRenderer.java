// Stand-in for the playback engine's video renderer (old ExoPlayer-v1-style fork): reports the
// video size of the track's format to its listener; draws nothing.
package player;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.view.Surface;

import format.MediaFormat;
import source.SampleSource;

public class MediaCodecVideoTrackRenderer extends MediaCodecTrackRenderer {
    private final EventListener eventListener;

    public MediaCodecVideoTrackRenderer(Context context, SampleSource source, MediaCodecSelector mediaCodecSelector,
                                        int videoScalingMode, long allowedJoiningTimeMs, Handler eventHandler,
                                        EventListener eventListener, int maxDroppedFrameCountToNotify,
                                        GLSurfaceView glSurfaceView) {
        super(source, "video/", eventHandler);
        this.eventListener = eventListener;
    }

    @Override
    protected void onFormat(final MediaFormat format) {
        if (eventHandler != null && eventListener != null) {
            // Rotation is fixed at 0 and pixel ratio at 1 here, whereas ExoPlayer's renderer takes
            // both from the track's format.
            eventHandler.post(() -> eventListener.onVideoSizeChanged(format.width, format.height, 0, 1f));
        }
    }

    public interface EventListener extends MediaCodecTrackRenderer.EventListener {
        void onDroppedFrames(int count, long elapsedMs);

        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

        void onDrawnToSurface(Surface surface);
    }
}
