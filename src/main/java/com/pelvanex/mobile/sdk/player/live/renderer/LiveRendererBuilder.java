/*
 * Starts a one-time HLS playlist load for a URL. When the playlist arrives, it builds an audio
 * renderer and a video renderer over one shared HLS sample source and hands both to the
 * LiveRenderer. startHlsMidUrl creates the loader, which fetches on the player handler's looper;
 * success calls onRenderers with the renderer array and bandwidth meter, and failure calls
 * onRenderersError. A newer start or a cancel only marks the older loader canceled, so its late
 * callbacks are ignored. The signed cookie is held by the current loader and read by its data
 * sources at each open.
 */
package com.pelvanex.mobile.sdk.player.live.renderer;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.text.TextUtils;

import com.google.android.afexoplayer.upstream.DefaultAllocator;
import com.google.android.afexoplayer.upstream.DefaultBandwidthMeter;
import com.google.android.afexoplayer.upstream.HttpDataSource;

import source.HlsChunkSource;
import source.HlsPlaylist;
import source.HlsPlaylistParser;
import source.HlsSampleSource;
import source.HlsTrackSelector;
import source.PtsTimestampAdjusterProvider;

import java.io.IOException;

import com.google.android.afexoplayer.upstream.ManifestFetcher;
import com.google.android.afexoplayer.upstream.Util;

import app.log.Logger;

import com.pelvanex.mobile.sdk.player.live.LivePlayerDefine;

import source.DefaultLoadControl;

import audio.AdaptiveInfo;
import player.MediaCodecAudioTrackRenderer;
import player.MediaCodecSelector;
import player.MediaCodecVideoTrackRenderer;
import player.Renderer;

public class LiveRendererBuilder {

    private static final String PLAY_SOOP_REFERER = "http://referer.example";

    /**
     * Allocation unit of 64 KiB (65,536 bytes) for the sample buffer.
     */
    private static final int BUFFER_SEGMENT_SIZE = 64 * 1024;
    /**
     * Multiplied by BUFFER_SEGMENT_SIZE to give the sample source's buffer size: 254 × 65,536 =
     * 16,646,144 bytes.
     */
    private static final int MAIN_BUFFER_SEGMENTS = 254;
    /**
     * Static, so a non-empty tag passed to any builder changes the log tag for every builder and
     * for AsyncRendererBuilder.
     */
    private static String TAG = "Render";
    private final Context context;
    private AsyncRendererBuilder asyncRendererBuilder = null;
    private LiveRenderer renderer;
    private Handler playerHandler;

    public LiveRendererBuilder(Context context, LiveRenderer renderer, Handler playerHandler, String tag) {
        this.context = context;
        this.renderer = renderer;
        this.playerHandler = playerHandler;
        if (!TextUtils.isEmpty(tag)) {
            TAG = tag;
        }
    }

    /**
     * Only forwards the audio-only flag to the renderer; the logged renderer count is fixed text
     * and is not computed here.
     */
    public void buildRenderers(boolean isAudioOnly) {
        Logger.log(TAG, "in isAudioOnly:" + isAudioOnly + ", RENDERER_COUNT:2");
        renderer.onRenderers(isAudioOnly);
        Logger.log(TAG, "out" );
    }

    /**
     * Cancelling sets a flag and does not stop a fetch already in flight; the flag makes that
     * fetch's callbacks return without building renderers or reporting an error.
     */
    public void cancel() {
        Logger.log(TAG, "cancel");
        if (asyncRendererBuilder != null) {
            asyncRendererBuilder.cancel();
        }
    }

    /**
     * With no loader yet, the cookie is dropped. Otherwise the new value is picked up by the
     * loader's data sources on their next open, including chunk requests after renderers are
     * built.
     */
    public void setSignedCookie(String signedCookie) {
        if (null != asyncRendererBuilder) {
            asyncRendererBuilder.setSignedCookie(signedCookie);
        }
    }

    /**
     * A null or empty url returns early and keeps any earlier builder. Otherwise the previous
     * builder is cancelled and replaced.
     */
    public void startHlsMidUrl(final String url, String signedCookie, int platform) {
        if(TextUtils.isEmpty(url)) {
            return;
        }

        Logger.log(TAG,"setHlsMidUrl " + url );
        // On the Android TV platform, an extra token is appended to the user agent for both
        // playlist and chunk requests.
        String userAgent = Util.getUserAgent(context, "SampleClient");
        if (platform == LivePlayerDefine.DEVICE_TYPE.ANDROID_TV) { // Android TV platform
            userAgent += " SampleClient_AndroidTV";
        }

        // The old loader is cancelled before it is replaced, so a slow playlist response for the
        // previous URL cannot deliver renderers after the new URL is set.
        cancel();
        asyncRendererBuilder = new AsyncRendererBuilder(context, userAgent, signedCookie, url, renderer, playerHandler);
    }

    /**
     * Each instance loads the playlist once, in its constructor, and builds renderers in the
     * success callback; after cancel, both callbacks are ignored.
     */
    private static final class AsyncRendererBuilder
            implements ManifestFetcher.ManifestCallback<HlsPlaylist> {
        private final Context context;
        private final String url;
        private final String userAgent;
        private final LiveRenderer player;
        private final ManifestFetcher<HlsPlaylist> playlistFetcher;
        /**
         * Not final: setSignedCookie replaces it, and both anonymous data sources read it through
         * getSignedCookie on each open.
         */
        private String signedCookie;
        private boolean canceled = false;
        private Handler playerHandler;


        public AsyncRendererBuilder(Context context, String userAgent, String signedCookie, String url,
                                    LiveRenderer player, Handler playerHandler) {
            this.context = context;
            this.userAgent = userAgent;
            this.player = player;
            this.playerHandler = playerHandler;
            this.url = url;
            this.signedCookie = signedCookie;

            Logger.log(TAG,"in userAgent:"+userAgent);
            Logger.log(TAG,"in url:"+url);

            HlsPlaylistParser parser = new HlsPlaylistParser();
            // Used only for the playlist request; the null predicate is passed through unchanged
            // as the content-type check.
            HttpDataSource dataSource = new CustomHttpDataSource(userAgent, null) {
                @Override
                public String getSignedCookie() {
                    return AsyncRendererBuilder.this.signedCookie;
                }
            };
            dataSource.setRequestProperty("Referer", PLAY_SOOP_REFERER);
            // Setting the cookie here as well as in open means that, if a later cookie is empty,
            // open leaves this first value in place instead of clearing it.
            if (!TextUtils.isEmpty(this.signedCookie)) {
                dataSource.setRequestProperty("Cookie", this.signedCookie);
            }
            playlistFetcher = new ManifestFetcher<HlsPlaylist>(url, dataSource, parser);
            // Callbacks run on the player handler's looper, so the handler must be non-null and
            // have a looper before any renderer is built.
            playlistFetcher.singleLoad(this.playerHandler.getLooper(), this);
        }

        public void cancel() {
            Logger.log(TAG,"cancel");
            canceled = true;
        }

        @Override
        public void onSingleManifestError(IOException e) {
            // A cancelled loader stays silent on failure, so an error from a replaced URL is not
            // reported to the player.
            if (canceled) {
                return;
            }
            Logger.log(TAG,"Error:"+e);

            player.onRenderersError(e);
        }

        public void setSignedCookie(String signedCookie) {
            this.signedCookie = signedCookie;
        }

        @Override
        public void onSingleManifest(HlsPlaylist manifest) {
            if (canceled) {
                return;
            }
            Logger.log(TAG,"in");

            Handler mainHandler = this.playerHandler;

            // Shared by both renderers through the one sample source, whose buffer size
            // (MAIN_BUFFER_SEGMENTS × BUFFER_SEGMENT_SIZE) is given in allocation units of this
            // size.
            DefaultAllocator allocator = new DefaultAllocator(BUFFER_SEGMENT_SIZE);

            DefaultLoadControl loadControl = new DefaultLoadControl(allocator);

            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();

            PtsTimestampAdjusterProvider timestampAdjusterProvider = new PtsTimestampAdjusterProvider();
            // Passing the bandwidth meter as the transfer listener lets chunk downloads feed the
            // same meter that the chunk source reads and that is handed to the player.
            HttpDataSource dataSource = new CustomHttpDataSource(userAgent, null, bandwidthMeter) {
                @Override
                public String getSignedCookie() {
                    return AsyncRendererBuilder.this.signedCookie;
                }
            };
            dataSource.setRequestProperty("Referer", PLAY_SOOP_REFERER);
            if (!TextUtils.isEmpty(signedCookie)) {
                dataSource.setRequestProperty("Cookie", signedCookie);
            }
            // The chunk source resolves segment URLs against the playlist URL already fetched and
            // uses the manifest object passed into this callback.
            HlsChunkSource mediaChunkSource = new HlsChunkSource(true, dataSource, url, manifest,
                    HlsTrackSelector.newDefaultInstance(context), bandwidthMeter, timestampAdjusterProvider, 1);

            // One sample source backs both renderers, so audio and video share one load control
            // and one buffer budget.
            HlsSampleSource chunkSampleSource = new HlsSampleSource(mediaChunkSource, loadControl, MAIN_BUFFER_SEGMENTS * BUFFER_SEGMENT_SIZE, mainHandler, player, 1);

            MediaCodecVideoTrackRenderer videoRenderer = new MediaCodecVideoTrackRenderer(context, chunkSampleSource, MediaCodecSelector.DEFAULT,
                    1, 5000L, mainHandler, player, 50
                    , null);

            MediaCodecAudioTrackRenderer audioRenderer =  new MediaCodecAudioTrackRenderer(chunkSampleSource, MediaCodecSelector.DEFAULT, null, true,
                    mainHandler, player, AdaptiveInfo.fromContext(context), AudioManager.STREAM_MUSIC);

            // The array order (audio at 0, video at 1) is the order onRenderers receives.
            Renderer[] renderers = new Renderer[2];
            renderers[0] = audioRenderer;
            renderers[1] = videoRenderer;

            player.onRenderers(renderers, bandwidthMeter);

            Logger.log(TAG,"out");

        }
    }
}
