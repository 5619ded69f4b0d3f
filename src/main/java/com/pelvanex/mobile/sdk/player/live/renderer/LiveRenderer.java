package com.pelvanex.mobile.sdk.player.live.renderer;

import audio.AdaptiveInfo;
import audio.AudioSink;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaCodec;
import android.media.PlaybackParams;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import app.log.Logger;

import format.QualityInfo;

import com.pelvanex.mobile.sdk.player.live.LivePlayerDefine;
import com.pelvanex.mobile.sdk.player.live.data.ErrorData;
import com.pelvanex.mobile.sdk.player.live.data.MediaData;
import com.pelvanex.mobile.sdk.player.live.data.PacketData;
import com.google.android.afexoplayer.upstream.BandwidthMeter;
import com.google.android.afexoplayer.upstream.DefaultAllocator;

import source.MediaSourceEventListener;

import java.io.IOException;

import player.EmptyTrackRenderer;
import player.ExoPlayer;
import player.ExoPlaybackException;
import player.MediaCodecAudioTrackRenderer;
import player.MediaCodecSelector;
import player.MediaCodecVideoTrackRenderer;
import player.DecoderInfo;
import player.Renderer;
import player.WebSocketListener;

/**
 * Connects pushed audio/video packets and HLS playback to ExoPlayer renderers. It reports
 * buffering progress to ILiveRenderer and sends errors, size changes and audio pts to the callback
 * Handler.
 */
public class LiveRenderer implements ExoPlayer.Listener, MediaCodecVideoTrackRenderer.EventListener,
		MediaCodecAudioTrackRenderer.EventListener, MediaSourceEventListener.EventListener {

	/**
	 * Renderer slots in the arrays passed to prepare. Audio-only builds rely on audio being at
	 * index 0.
	 */
	public static final int TYPE_AUDIO = 0;
	public static final int TYPE_VIDEO = 1;
	public static final int RENDERER_COUNT = 2;

	/**
	 * STATE_IDLE is compared directly with the player's own state values in getPlaybackState and
	 * in the reporting methods.
	 */
	public static final int STATE_IDLE = 1;
	public static final int STATE_PREPARING = 2;

	private String TAG = "";

	private static final int RENDERER_BUILDING_STATE_IDLE = 1;
	private static final int RENDERER_BUILDING_STATE_BUILDING = 2;
	private static final int RENDERER_BUILDING_STATE_BUILT = 3;

	/**
	 * Size of each allocation segment for the sample source: 65536 bytes.
	 */
	private static final int BUFFER_SEGMENT_SIZE = 64 * 1024;

	private Context context = null;
	private ExoPlayer exoPlayer = null;
	private LiveStreamSource sampleSource = null;

	private LiveRendererBuilder liveRendererBuilder = null;

	private Renderer audioRenderer = null;
	private Renderer videoRenderer = null;
	private final Object rendererBuilderLock = new Object();
	private int rendererBuildingState;
	private String masterUrl = null;
	private int lastReportedPlaybackState = STATE_IDLE;
	private boolean lastReportedPlayWhenReady;
	private Handler callback = null;
	private Handler playerHandler = null;
	private String videoQuality = "hd4k";
	/**
	 * 0 means no base audio pts has been taken yet.
	 */
	private long firstAudioPts = 0;
	private ILiveStreamListener streamerListener;
	private Surface surface;
	private GLSurfaceView glSurfaceView;

	private float currentVolume = 1f;
	private float currentRate = 1f;
	private boolean isMute = false;

	private boolean isFirstBufferCheck = false;
	private boolean isBufferingEnd = true;
	private long debugInfoBufferingStartTime;

	private int deviceType = 1;
	private ILiveRenderer rendererListener;
	private MediaData mediaData = null;

	public LiveRenderer(String tag){
		TAG = tag + "_Render";
	}

	/**
	 * 플레이어 상태값을 얻어온다.
	 */
	private void maybeReportPlayerState() {

		// 4: TV 기기
		if (deviceType == LivePlayerDefine.DEVICE_TYPE.ANDROID_TV) {
			maybeReportPlayerStateForTV();
			return;
		}

		if(!isRun()){
			return;
		}

		int playbackState = getPlaybackState();
		if(playbackState == -1) {
			return;
		}
		boolean playWhenReady = getPlayWhenReady();

		Logger.log(TAG, "lastReportedPlaybackState:" + lastReportedPlaybackState + ", playbackState:" + playbackState);

		if (lastReportedPlayWhenReady != playWhenReady || lastReportedPlaybackState != playbackState) {

			// 4: READY
			if (ExoPlayer.STATE_READY == playbackState) {
				Logger.log(TAG, "DLCHK PlayerState STATE_READY isBufferingEnd:" + isBufferingEnd);
				// A READY with no buffering to end is only recorded, so a later BUFFERING reads as a
				// change.
				if (isBufferingEnd && isFirstBufferCheck) {
					lastReportedPlayWhenReady = playWhenReady;
					lastReportedPlaybackState = playbackState;
					return;
				}

				isBufferingEnd = true;
				// True only for the first READY since start() reset isFirstBufferCheck.
				boolean isFirst = !isFirstBufferCheck;

				if (!isFirstBufferCheck) {
					isFirstBufferCheck = true;
					Logger.log(TAG, "DLCHK PlayerState STATE_READY onFirstBufferInfo call");

					if (rendererListener != null) {
						rendererListener.onFirstBufferInfo();
					}
				}

				long elapsed = System.currentTimeMillis() - debugInfoBufferingStartTime;

				Logger.log(TAG, "DLCHK PlayerState STATE_BUFFERING_END ElapsedTime:" + elapsed);

				if (rendererListener != null) {
					// 1002: 버퍼링 종료
					rendererListener.onBufferingStateChange(LivePlayerDefine.PLAYER_INFO.BUFFERING_END, isFirst);
				}

			// 3: BUFFERING
			} else if (ExoPlayer.STATE_BUFFERING == playbackState) {
				float bufferedDuration = getBufferedDurationUs();
				int duration = 0;

				if (bufferedDuration > 0) {
					// Converts microseconds to whole seconds by truncation. For example, 900000 us
					// gives 0 and 1500000 us gives 1.
					duration = (int) (bufferedDuration / 1000000.0f);
				}

				Logger.log(TAG, "DLCHK PlayerState STATE_BUFFERING Buffer:" + duration + ", End:" + isBufferingEnd);

				if (!isFirstBufferCheck) {
					Logger.log(TAG, "DLCHK PlayerState STATE_BUFFERING_START First");
					if (isBufferingEnd) {
						isBufferingEnd = false;
						debugInfoBufferingStartTime = System.currentTimeMillis();

						if (rendererListener != null) {
							// 1001: 버퍼링 시작
							rendererListener.onBufferingStateChange(LivePlayerDefine.PLAYER_INFO.BUFFERING_START, false);
						}
					}

				} else {
					// After the first buffer, a BUFFERING state counts as a new buffering episode
					// only when less than one whole second is buffered and the previous episode
					// has ended. The sample source is flushed before the start is reported.
					if (duration < 1 && isBufferingEnd) {
						flush();
						Logger.log(TAG, "DLCHK PlayerState STATE_BUFFERING_START");
						debugInfoBufferingStartTime = System.currentTimeMillis();

						if (rendererListener != null) {
							rendererListener.onBufferingStateChange(LivePlayerDefine.PLAYER_INFO.BUFFERING_START, false);
						}

						isBufferingEnd = false;
					}
				}

			} else if (STATE_IDLE == playbackState) {

				Logger.log(TAG, "DLCHK PlayerState ExoPlayer.STATE_IDLE");

			}

			lastReportedPlayWhenReady = playWhenReady;
			lastReportedPlaybackState = playbackState;
		}
	}

	/**
	 * TV 버전 플레이어 상태값을 얻어온다.
	 */
	private void maybeReportPlayerStateForTV() {

		// Same reporting as maybeReportPlayerState, except that a repeated READY is only logged
		// and the state is still recorded.
		if(!isRun()){
			return;
		}

		int playbackState = getPlaybackState();
		if(playbackState == -1) {
			return;
		}
		boolean playWhenReady = getPlayWhenReady();

		if (lastReportedPlayWhenReady != playWhenReady || lastReportedPlaybackState != playbackState) {

			// 4: READY
			if (ExoPlayer.STATE_READY == playbackState) {
				Logger.log(TAG, "DLCHK PlayerState STATE_READY isBufferingEnd:" + isBufferingEnd);
				if(isBufferingEnd && isFirstBufferCheck){
					Logger.log(TAG, "DLCHK isBufferingEnd:true");

				}else {
					isBufferingEnd = true;
					boolean isFirst = !isFirstBufferCheck;

					if(!isFirstBufferCheck){
						isFirstBufferCheck = true;
						Logger.log(TAG, "DLCHK PlayerState STATE_READY onFirstBufferInfo call");

						if(rendererListener != null){
							rendererListener.onFirstBufferInfo();
						}
					}

					long elapsed = System.currentTimeMillis() - debugInfoBufferingStartTime;

					Logger.log(TAG, "DLCHK PlayerState STATE_BUFFERING_END ElapsedTime:" + elapsed);

					if(rendererListener != null) {
						// 1002: 버퍼링 종료
						rendererListener.onBufferingStateChange(LivePlayerDefine.PLAYER_INFO.BUFFERING_END, isFirst);
					}
				}

			// 3: BUFFERING
			} else if (ExoPlayer.STATE_BUFFERING == playbackState) {
				float bufferedDuration = getBufferedDurationUs();
				int duration = 0;

				if(bufferedDuration > 0) {
					duration = (int) (bufferedDuration / 1000000.0f);
				}

				Logger.log(TAG, "DLCHK PlayerState STATE_BUFFERING Buffer:" + duration + ", End:" + isBufferingEnd);

				if(!isFirstBufferCheck){
					Logger.log(TAG, "DLCHK PlayerState STATE_BUFFERING_START First");
					if(isBufferingEnd){
						isBufferingEnd = false;
						debugInfoBufferingStartTime = System.currentTimeMillis();

						if(rendererListener != null){
							// 1001: 버퍼링 시작
							rendererListener.onBufferingStateChange(LivePlayerDefine.PLAYER_INFO.BUFFERING_START, false);
						}
					}

				}else {
					if(duration < 1 && isBufferingEnd) {
						flush();
						Logger.log(TAG, "DLCHK PlayerState STATE_BUFFERING_START");
						debugInfoBufferingStartTime = System.currentTimeMillis();

						if (rendererListener != null) {
							rendererListener.onBufferingStateChange(LivePlayerDefine.PLAYER_INFO.BUFFERING_START, false);
						}

						isBufferingEnd = false;
					}
				}

			} else if(STATE_IDLE == playbackState) {
				Logger.log(TAG, "DLCHK PlayerState ExoPlayer.STATE_IDLE");
			}

			lastReportedPlayWhenReady = playWhenReady;
			lastReportedPlaybackState = playbackState;
		}
	}

	/**
	 * Player 시작
	 */
	private void startExoPlayer(int sampleSourcedBufferMs, int defaultBufferMs, int codecType){
		Logger.log(TAG, "DLCHK startExoPlayer startBufferms:" + sampleSourcedBufferMs + " , minBufferms:" + defaultBufferMs + ", codecType:" + codecType);

		boolean changedQuality = TextUtils.equals("audio",videoQuality);

		// Choosing "audio" quality, or having no video renderer yet, tears the current player down
		// so that a new one is created below.
		if(videoRenderer == null || changedQuality) {
			if (exoPlayer != null) {
				Logger.log(TAG, "stopExoPlayer");
				stopExoPlayer();
			}
		}

		if (exoPlayer == null) {
			Logger.log(TAG, "ExoPlayer.Factory.new");
			exoPlayer = ExoPlayer.Factory.newInstance(RENDERER_COUNT, sampleSourcedBufferMs, defaultBufferMs);

			exoPlayer.addListener(this);
			// A new player starts from IDLE, so the earlier reported state must not carry over.
			lastReportedPlaybackState = STATE_IDLE;

			rendererBuildingState = RENDERER_BUILDING_STATE_IDLE;

			if(liveRendererBuilder == null) {
				liveRendererBuilder = new LiveRendererBuilder(context, this, playerHandler, TAG + "Builder");
			}

			if (rendererBuildingState == RENDERER_BUILDING_STATE_BUILT) {
				exoPlayer.stop();
			}

			liveRendererBuilder.cancel();
			videoRenderer = null;
			audioRenderer = null;

			// Set before maybeReportPlayerState so that getPlaybackState reports STATE_PREPARING
			// while the renderers are being built.
			rendererBuildingState = RENDERER_BUILDING_STATE_BUILDING;

			maybeReportPlayerState();

			liveRendererBuilder.buildRenderers(changedQuality);
			// Playback starts on its own once the built renderers are prepared.
			exoPlayer.setPlayWhenReady(true);
		}
	}

	/**
	 * Player 정지
	 */
	private void stopExoPlayer() {
		Logger.log(TAG, "in");

		if(exoPlayer != null) {
			Logger.log(TAG , "exoPlayer.stop in");
			exoPlayer.stop();
			Logger.log(TAG , "exoPlayer.release in");
			exoPlayer.release();
			exoPlayer = null;
		}

		if(liveRendererBuilder != null) {
			// Taken under the same lock as the rebuild in insertFrame, so that a rebuild does not
			// use the builder while it is being cancelled and cleared.
			synchronized (rendererBuilderLock) {
				Logger.log(TAG, "in");
				liveRendererBuilder.cancel();
				liveRendererBuilder = null;
			}
		}

		rendererBuildingState = RENDERER_BUILDING_STATE_IDLE;

		sampleSource = null;
		videoRenderer = null;
		audioRenderer = null;

		Logger.log(TAG, "out");
	}

	/**
	 * 음질 to 음성 or 음성 to 음질
	 */
	public void changeMode(){
		if(mediaData != null) {
			boolean isAudio = TextUtils.equals("audio", videoQuality);

			if(liveRendererBuilder != null){
				liveRendererBuilder.cancel();
				liveRendererBuilder.buildRenderers(isAudio);

				streamerListener.onStreamer_MediaInfo(mediaData);
			}
		}
	}

	/**
	 * 샘플 소스의 버퍼를 비운다.
	 */
	public void flush(){
		Logger.log(TAG, "DLCHK FLUSH");
		if(sampleSource == null){
			return;
		}
		sampleSource.flush();
	}

	/**
	 * 샘플 소스에 버퍼된 길이 (us)
	 */
	public long getBufferedDurationUs() {
		if(sampleSource == null){
			return 0;
		}
		return sampleSource.getBufferedDurationUs();
	}

	/**
	 * 내부 버퍼 포지션 - 끝 시간
	 * @return 내부 버퍼 포지션
	 */
	public long getBufferedPosition() {
		if(exoPlayer == null){
			return 0;
		}
		return exoPlayer.getBufferedPosition();
	}

	/**
	 * 현재 재생중인 pts
	 * @return 현재 재생중인 pts
	 */
	public long getCurrentPosition() {
		if(exoPlayer == null){
			return 0;
		}
		return exoPlayer.getCurrentPosition();
	}

	/**
	 * 현재 재생 상태 확인
	 * @return true - 재생중 , false 재생 중단 상태
	 */
	public boolean getPlayWhenReady() {
		if(exoPlayer == null){
			return false;
		}
		return exoPlayer.getPlayWhenReady();
	}

	/**
	 * 플레이어 상태값 반환 함수
	 * return 플레이어 상태값
	 */
	public int getPlaybackState() {
		// While building, the answer is STATE_PREPARING whatever the player says. After a build, a
		// player still in STATE_IDLE also reads as preparing. With no player, the answer is -1.
		if (rendererBuildingState == RENDERER_BUILDING_STATE_BUILDING) {
			return STATE_PREPARING;
		}

		int playerState = exoPlayer != null ? exoPlayer.getPlaybackState() : -1;
		if (rendererBuildingState == RENDERER_BUILDING_STATE_BUILT
				&& playerState == STATE_IDLE) {
			return STATE_PREPARING;
		}
		return playerState;
	}

	/**
	 * 플레이어 초기화
	 * @param context 컨텍스트 정보
	 * @param rendererListener 네트워크 이벤트 전달자
	 * @param playerHandler ExoPlayer 핸들러
	 * @param callback 네트워크 이벤트 처리를 위한 UI호출용 핸들러
	 * @param deviceType 디바이스 타입 - 핸드폰 , 테블릿 , TV
	 */
	public void init(Context context, ILiveRenderer rendererListener, Handler playerHandler, Handler callback, int deviceType) {
		this.context = context;
		this.rendererListener = rendererListener;
		this.playerHandler = playerHandler;
		this.callback = callback;
		this.deviceType = deviceType;
	}

	/**
	 * 데이터(음성/영상) 전달
	 * @param pkt 패킷정보
	 */
	public void insertFrame(PacketData pkt) {

		// Frames are dropped while the player is not running, for example when quality is "none".
		if(pkt == null || isRun() == false){
			Logger.log(TAG, "streamerListener == null return");
			return;
		}

		if (pkt.getMediaBuffer() == null) {
			Logger.log(TAG, "getMediaBuffer == null return");
			return;
		}

		if (pkt.getSize() <= 0) {
			Logger.log(TAG, "getMediaBuffer getSize() 0 return");
			return;
		}

		// Without a surface only audio frames pass, so no video is fed to a renderer that has
		// nowhere to draw.
		if (surface == null && pkt.getFrameType() != PacketData.MEDIA_FREAM_TYPE.AUDIO_FRAME) {
			return;
		}

		boolean result = false;

		switch (pkt.getFrameType()) {
			case AUDIO_FRAME: {
				// The first non-zero audio pts becomes the base for message 1009. Because 0 means
				// unset, a stream whose first pts is 0 keeps waiting for a later frame.
				if(firstAudioPts == 0){
					firstAudioPts = pkt.getPts();
				}

				// The listener receives pts / 10. For message 1009 the player position is
				// multiplied by 10000. For example, a position of 2500 adds 25,000,000 to
				// firstAudioPts.
				result = streamerListener.onStreamer_Frame(TYPE_AUDIO, true, pkt.getPts() / 10, pkt.getMediaBuffer(), pkt.getSize());

				if(firstAudioPts != 0){
					if(isRun() && callback != null){
						// 1009: 오디오 pts 갱신
						callback.sendMessage(callback.obtainMessage(LivePlayerDefine.PLAYER_INFO.CURRENT_PTS, firstAudioPts + (getCurrentPosition() * 10000)));
					}
				}

				break;
			}
			case VIDEO_IFRAME:{
				result = streamerListener.onStreamer_Frame(TYPE_VIDEO, true, pkt.getPts() / 10, pkt.getMediaBuffer(), pkt.getSize());
				break;
			}
			case VIDEO_PFRAME: {
				result = streamerListener.onStreamer_Frame(TYPE_VIDEO, false, pkt.getPts() / 10, pkt.getMediaBuffer(), pkt.getSize());
				break;
			}
			default:
				break;
		}

		// When the stream listener rejects a frame and media info is known, the renderers are
		// rebuilt and the media info is sent again.
		if(result == false && mediaData != null) {
			synchronized (rendererBuilderLock) {
				if(liveRendererBuilder != null) {
					liveRendererBuilder.cancel();
					liveRendererBuilder.buildRenderers(TextUtils.equals("audio", videoQuality));

					streamerListener.onStreamer_MediaInfo(mediaData);
				}
			}
		}
	}

	/**
	 * HLS 재생 유무 반환함수
	 * @return true - HLS 재생중일 경우, false - HLS가 아닌경우
	 */
	public boolean isHLSPlaying() {
		return (masterUrl != null && exoPlayer != null && liveRendererBuilder != null);
	}

	/**
	 * 플레이어 동작 유무 반환함수
	 * @return true - 플레이어 동작중 , false - 플레이어 정지
	 */
	public boolean isRun() {
		// A quality of "none" counts as stopped even when a player exists.
		return (exoPlayer != null && liveRendererBuilder != null && context != null && playerHandler != null && !TextUtils.equals(videoQuality, "none"));
	}

	/**
	 * 음소거
	 */
	public void mute() {
		Logger.log(TAG, "exoPlayer:" + exoPlayer + " audioRenderer:" + audioRenderer);

		if (exoPlayer == null || audioRenderer == null) {
			return;
		}

		Logger.log(TAG, "sendMessage MSG_SET_VOLUME 0f");

		// isMute is kept so that onRenderers applies mute again to a rebuilt audio renderer.
		isMute = true;
		// 1: 볼륨 설정 메시지
		exoPlayer.sendMessage(audioRenderer, 1, 0f);
	}

	/**
	 * the audio track device failed to initialize
	 * @param e the cause of failure
	 */
	@Override
	public void onAudioTrackInitializationError(AudioSink.InitializationException e) {
		Logger.log(TAG, "\n\n\nERROR_PLAYER_INIT error:" + e + "\n\n\n");

		if(callback != null) {
			// 1008: 에러 이벤트
			callback.sendMessage(callback.obtainMessage(LivePlayerDefine.PLAYER_INFO.ERROR, LivePlayerDefine.PLAYER_ERROR.ERROR_PLAYER_INIT));
		}
	}

	/**
	 * Invoked when the audio track underruns.
	 *
	 * @param bufferSize         The audio track buffer size in bytes.
	 * @param bufferSizeMs       The audio track buffer size in milliseconds.
	 * @param elapsedSinceLastFeedMs The time elapsed since the last write to the audio track, in milliseconds.
	 */
	@Override
	public void onAudioTrackUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {
	}

	/**
	 * the audio track device failed to accept more data
	 * @param e the cause of failure
	 */
	@Override
	public void onAudioTrackWriteError(AudioSink.WriteException e) {
		Logger.log(TAG, "\n\n\nERROR_PLAYER_INIT error:" + e + "\n\n\n");
	}

	/**
	 * @param e a {@link MediaCodec.CryptoException} with information about the error
	 */
	@Override
	public void onCryptoError(MediaCodec.CryptoException e) {
		Logger.log(TAG, "onCryptoError");
	}

	/**
	 * the decoder failed to initialize
	 * @param e    the cause of the failure.
	 */
	@Override
	public void onDecoderInitializationError(WebSocketListener.DecoderInitializationException e) {
		Logger.log(TAG, "\n\n\nonDecoderInitializationError:" + e + "\n\n\n");

		DecoderInfo info = e.decoderInfo;

		// The checks run in order and the first one that fails decides the code: 903 for no
		// decoder info, 901 for width, 902 for height, 904 for an empty name, and 900 otherwise.
		int errorCode = 900;

		if(info == null) {
			errorCode = 903;

		}else{
			if(info.width <= 0) {
				errorCode = 901;

			}else if(info.height <= 0) {
				errorCode = 902;

			}else if(TextUtils.isEmpty(info.name)) {
				errorCode = 904;
			}
		}

		ErrorData data = new ErrorData("client", errorCode, LivePlayerDefine.PLAYER_ERROR.ERROR_PLAYER_INIT.getCode());

		if(callback != null) {
			callback.sendMessage(callback.obtainMessage(LivePlayerDefine.PLAYER_INFO.ERROR, data));
		}
	}

	/**
	 * the decoder initialized successfully
	 * @param decoderName       The decoder that was initialized
	 * @param initializedTimestampMs  {@link SystemClock#elapsedRealtime()} when initialization finished.
	 * @param initializationDurationMs The time taken to initialize the decoder in milliseconds.
	 */
	@Override
	public void onDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
		Logger.log(TAG, "onDecoderInitialized decoderName:" + decoderName + " elapsedRealtimeMs:" + initializedTimestampMs + " initializationDurationMs:" + initializationDurationMs);
	}

	/**
	 * @param type       the type of the format.
	 * @param format     The format.
	 * @param trigger    A selection reason.
	 * @param mediaTimeMs      The media time at which the change occurred.
	 */
	@Override
	public void onDownstreamFormatChanged(int type, QualityInfo format, int trigger, long mediaTimeMs) {
		Logger.log(TAG, "onDownstreamFormatChanged sourceId:" + format.sourceId + " trigger:" + trigger + " mediaTimeMs:" + mediaTimeMs + " format:" + format.width + "x" + format.height + " bitrate:" + format.bitrate);

		if(rendererListener != null){
			rendererListener.onChangeQuality(format);
		}
	}

	public void onDrawnToSurface(Surface surface){
		Logger.log(TAG, "onDrawnToSurface???");
	}

	/**
	 * @param count   The number of dropped frames.
	 * @param elapsedMs  The duration in question, in milliseconds.
	 */
	@Override
	public void onDroppedFrames(int count, long elapsedMs) {
		Logger.log(TAG, "count:" + count + " elapsed:" + elapsedMs);

		if(rendererListener != null) {
			// A report of 120 or more dropped frames asks for a lower quality.
			if (count >= 120) {
				rendererListener.onQualityDown(true);
			}
		}
	}

	/**
	 * @param sourceId      The id of the reported source.
	 * @param mediaEndTimeMs The second value reported with the cancellation.
	 */
	@Override
	public void onLoadCanceled(int sourceId, long mediaEndTimeMs) {
		Logger.log(TAG, "onLoadCanceled sourceId:" + sourceId + " bytesLoaded:" + mediaEndTimeMs);
	}

	@Override
	public void onLoadCompleted(int sourceId, long startLoadTimeMs, int dataType, int trigger, QualityInfo format, long mediaStartTimeMs, long mediaEndTimeMs, long bytesLoaded, long loadUs) {

		if(firstAudioPts != 0){

			if(exoPlayer != null){
				if(callback != null) {
					// Same formula as in insertFrame: 1000 * 10 equals 10000.
					callback.sendMessage(callback.obtainMessage(LivePlayerDefine.PLAYER_INFO.CURRENT_PTS, firstAudioPts + (exoPlayer.getCurrentPosition() * 1000 * 10)));
				}
			}
		}
	}

	/**
	 * @param sourceId         The id of the reported source.
	 */
	@Override
	public void onLoadError(int sourceId, IOException e) {
		Logger.log(TAG, "onLoadError sourceId:" + sourceId + " IOException:" + e);
	}

	/**
	 * @param sourceId       The id of the reported source.
	 */
	@Override
	public void onLoadStarted(int sourceId, long length, int type, int trigger, QualityInfo format, long mediaStartTimeMs, long mediaEndTimeMs) {
	}

	@Override
	public void onPlayWhenReadyCommitted() {
	}

	/**
	 * @param error The error.
	 */
	@Override
	public void onPlayerError(ExoPlaybackException error) {
		Logger.log(TAG, "\n\n\nExoPlaybackException:" + error + "\n\n\n");

		// A player that fell behind the live window is restarted from the master URL, with no
		// error reported. The cookie is passed as null here.
		if (error.getMessage() != null && error.getMessage().contains("BehindLiveWindowException")) {
			if (!TextUtils.isEmpty(masterUrl) && liveRendererBuilder != null) {
				liveRendererBuilder.cancel();

				liveRendererBuilder.startHlsMidUrl(masterUrl, null, deviceType);
				return;
			}
		}

		Logger.log(TAG, Log.getStackTraceString(new Exception()));

		// Any other error leaves the build state idle. An IllegalStateException message asks for a
		// restart, and every other error is reported as a playback error.
		rendererBuildingState = RENDERER_BUILDING_STATE_IDLE;

		if(callback != null) {
			if (TextUtils.equals("java.lang.IllegalStateException", error.getMessage())) {
				callback.sendMessage(callback.obtainMessage(LivePlayerDefine.PLAYER_INFO.ERROR, LivePlayerDefine.PLAYER_ERROR.ERROR_PLAYER_TRY_RESTART));
			} else {
				callback.sendMessage(callback.obtainMessage(LivePlayerDefine.PLAYER_INFO.ERROR, LivePlayerDefine.PLAYER_ERROR.ERROR_PLAYING));
			}
		}
	}

	/**
	 * the state of the {@link ExoPlayer} has changed.
	 * @param playWhenReady Whether the player will play when it is ready.
	 * @param playbackState The new playback state.
	 */
	@Override
	public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
		maybeReportPlayerState();
	}

	/**
	 * Invoked when a renderer build completes.
	 * @param renderers     The built renderers for playback in the ascending index order. This may contain null elements
	 *                      to indicate the absence of an renderer.
	 * @param bandwidthMeter Provides an estimate of the currently available bandwidth.
	 */
	public void onRenderers(Renderer[] renderers, BandwidthMeter bandwidthMeter) {
		if(exoPlayer == null){
			Logger.log(TAG, "BandwidthMeter in exoPlayer == null return");
			return;
		}

		// The array must hold at least RENDERER_COUNT entries. Empty slots get a dummy renderer so
		// that prepare sees every index.
		for (int i = 0; i < RENDERER_COUNT; i++) {
			if (renderers[i] == null) {
				// Convert a null renderer to a dummy renderer.
				renderers[i] = new EmptyTrackRenderer();
			}
		}

		audioRenderer = renderers[TYPE_AUDIO];
		videoRenderer = renderers[TYPE_VIDEO];

		// A newly built audio renderer starts without this setting, so mute or the saved volume is
		// applied again.
		if(isMute){
			mute();
		}else {
			setVolume(currentVolume);
		}

		Logger.log(TAG, "surface:" + surface);
		if (surface != null && exoPlayer != null) {
			// 1: 서피스 설정 메시지
			exoPlayer.sendMessage(videoRenderer, 1, surface);
		}

		if (exoPlayer != null) {
			exoPlayer.prepare(renderers);
		}

		// Set after prepare. From here on, an idle player reads as STATE_PREPARING until it leaves
		// STATE_IDLE.
		rendererBuildingState = RENDERER_BUILDING_STATE_BUILT;
	}

	/**
	 * Invoked if a renderer build failure occurs.
	 * @param e The relevant {@link Exception}.
	 */
	public void onRenderersError(Exception e) {
		Logger.log(TAG, "onRenderersError");

		rendererBuildingState = RENDERER_BUILDING_STATE_IDLE;

		maybeReportPlayerState();
	}

	/**
	 * @param sourceId      The id of the reported source.
	 */
	public void onUpstreamDiscarded(int sourceId, long mediaStartTimeMs, long mediaEndTimeMs) {
		Logger.log(TAG, "onUpstreamDiscarded sourceId:" + sourceId);
	}

	/**
	 * @param width                  The width of each video frame in pixels.
	 * @param height                 The height of each video frame in pixels.
	 * @param unappliedRotationDegrees The clockwise rotation in degrees that the application should apply.
	 * @param pixelWidthHeightRatio  The width to height ratio of each pixel.
	 */
	@Override
	public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
		Logger.log(TAG, "onVideoSizeChanged width:" + width + " height:" + height);

		MediaData data = new MediaData();
		data.setVideoWidth(width);
		data.setVideoHeight(height);

		if(callback != null) {
			// 7: 영상 크기 변경 이벤트
			callback.sendMessage(callback.obtainMessage(LivePlayerDefine.PLAYER_INFO.MEDIA_INFO, data));
		}
	}

	/**
	 * 리소스 해제
	 */
	public void release(){
		// Only drops references. The player is not stopped or released here; stop() does that.
		context = null;
		exoPlayer = null;
		masterUrl = null;
		callback = null;
		playerHandler = null;
		rendererListener = null;
	}

	/**
	 * 지정 위치로 이동
	 * @param startTimePTS 이동할 위치
	 */
	public void seekTo(long startTimePTS) {
		if(exoPlayer != null) {
			exoPlayer.seekTo(startTimePTS);
		}
	}

	/**
	 * 네트워크 이벤트 처리를 위한 UI호출용 핸들러
	 * @param callback 핸들러
	 */
	public void setCallback(Handler callback){
		this.callback = callback;
	}

	/**
	 * 첫 오디오 pts 설정
	 * @param firstAudioPTS 첫 오디오 pts
	 */
	public void setFirstAudioPTS(long firstAudioPTS){
		this.firstAudioPts = firstAudioPTS;
	}

	/**
	 * 라이브 레이턴시 변경
	 * @param pushSpareTime 지연시간 (ms)
	 */
	public void setLowLatency(int pushSpareTime) {
		if(exoPlayer == null){
			return;
		}

		Logger.log(TAG, "in DLCHK pushTime:" + pushSpareTime);

		// The multiplication is done in long, so large values cannot overflow int.
		long pushTime = pushSpareTime * 1000L;

		long currentPosition = getCurrentPosition();
		long bufferedPosition = getBufferedPosition();

		// Seeks so that pushTime stays buffered ahead of playback. For example, with pushSpareTime
		// 2, buffered 10000 and current 7000, the gap of 3000 is at least 2000, so the seek goes
		// to 8000. If less than pushTime is buffered, nothing happens.
		long seekTo = bufferedPosition - pushTime;
		long gapBufferTime = bufferedPosition - currentPosition;

		if(gapBufferTime < pushTime){
			return;
		}

		Logger.log(TAG, "in DLCHK current:" + currentPosition + ", buffered:" + bufferedPosition + ", seekTo:" + seekTo);
		exoPlayer.seekTo(seekTo);
	}

	/**
	 * 미디어 정보 설정
	 * @param mediaData 패킷 정보
	 */
	public void setMediaInfo(MediaData mediaData){

		if(mediaData == null){
			return;
		}

		Logger.log(TAG, "DLCHK mediainfo CodecType : " + mediaData.getVideoCodecType());
		this.mediaData = mediaData;
		startExoPlayer(mediaData.getStartBufferMillis(), mediaData.getDefaultBufferMillis(), mediaData.getVideoCodecType());

		if(streamerListener != null){
			streamerListener.onStreamer_MediaInfo(mediaData);
		}
	}

	/**
	 * 재생 속도 조정
	 * @param rate 음성 재생비율 - 0.5배속 ~ 2.0배속까지 가능
	 */
	public void setPlayRate(float rate){
		if(exoPlayer == null || audioRenderer == null){
			return;
		}

		// Rates outside 0.5 to 2.0, or equal to the current rate, are ignored without notice.
		// currentRate changes only when a message is sent.
		if(rate < 0.5f){
			return;
		}

		if(rate > 2.0f){
			return;
		}

		if(currentRate == rate){
			return;
		}

		Logger.log(TAG, "DLCHK rate:" + rate);
		// 2: 재생 파라미터 설정 메시지
		exoPlayer.sendMessage(audioRenderer, 2, new PlaybackParams().setSpeed(rate));

		currentRate = rate;
	}

	/**
	 * 재생 유무 설정 true - 재생 , false - 정지
	 * @param playWhenReady true - 재생 , false - 정지
	 */
	public void setPlayWhenReady(boolean playWhenReady){
		if(exoPlayer != null) {

			// Pausing empties the sample source, so playback resumes from fresh data.
			if(!playWhenReady){
				flush();
			}

			exoPlayer.setPlayWhenReady(playWhenReady);
		}
	}

	/**
	 * HLS 재생용 signed cookie 설정
	 * @param cookie cookie 정보
	 */
	public void setSignedCookie(String cookie){
		if(liveRendererBuilder != null){
			liveRendererBuilder.setSignedCookie(cookie);
		}
	}

	/**
	 * 데이터 처리 리스너 함수 등록
	 * @param streamerListener 등록할 리스너 - ssl
	 */
	public void setStreamerListener(ILiveStreamListener streamerListener){
		this.streamerListener = streamerListener;
	}

	/**
	 * SurfaceView
	 * @param newSurface Surface
	 * @param glSurfaceView 렌더링할 SurfaceView
	 */
	public void setSurface(Surface newSurface, GLSurfaceView glSurfaceView){

		Logger.log(TAG, "sendMessage setSurface : " + newSurface + " exoPlayer : " + exoPlayer);

		this.surface = newSurface;
		this.glSurfaceView = glSurfaceView;

		// Clearing the surface uses the blocking send, so the renderer has dropped the old surface
		// by the time this returns.
		if(newSurface == null){
			if(exoPlayer != null) {
				Logger.log(TAG, "blockingSendMessage");
				exoPlayer.blockingSendMessage(videoRenderer, 1, surface);
			}

		}else {
			if(exoPlayer != null) {
				Logger.log(TAG, "sendMessage");
				exoPlayer.sendMessage(videoRenderer, 1, surface);
			}
		}
	}

	/**
	 * 영상 화질 설정
	 * @param quality 영상 화질 설정
	 */
	public void setVideoQuality(String quality){
		this.videoQuality = quality;
	}

	/**
	 * 음성 볼륨 설정 - 0.0f~1.0f 사이값
	 * @param volume 음성 볼륨 설정 - 0.0f~1.0f 사이값
	 */
	public void setVolume(float volume){
		if(exoPlayer == null || audioRenderer == null){
			return;
		}

		// Out-of-range volumes are ignored and currentVolume keeps its old value.
		if(volume > 1.0f){
			return;
		}

		if(volume < 0.0f){
			return;
		}

		Logger.log(TAG, "volume:" + volume);

		currentVolume = volume;
		exoPlayer.sendMessage(audioRenderer, 1, volume);
	}

	/**
	 * 플레이어 구동 상태 초기화 - SSL용
	 * @param bufferMs 버퍼
	 */
	public void start(int bufferMs) {
		start(bufferMs, currentVolume, false);
	}

	/**
	 * HLS 재생 함수
	 * @param hlsUrl 재생할 URL
	 * @param bufferMs 버퍼
	 * @param cookie CDN cookie 정보
	 * @param deviceType 디바이스 타입 - 폰 - 패드 - TV
	 */
	public void startHLSPlay(String hlsUrl, int bufferMs, String cookie, int deviceType){
		masterUrl = hlsUrl;
		// The same buffer length is used for start and minimum buffering, and codec type 0 is
		// passed.
		startExoPlayer(bufferMs, bufferMs, 0);

		if(liveRendererBuilder != null) {
			liveRendererBuilder.startHlsMidUrl(masterUrl, cookie, deviceType);
		}

		this.deviceType = deviceType;
	}

	/**
	 * 정지
	 */
	public void stop() {
		Logger.log(TAG, "in");
		stopExoPlayer();
	}

	/**
	 * 음소거 제거
	 */
	public void unmute() {
		Logger.log(TAG, "exoPlayer:" + exoPlayer + " audioRenderer:" + audioRenderer);

		if (exoPlayer == null || audioRenderer == null) {
			return;
		}

		Logger.log(TAG, "sendMessage MSG_SET_VOLUME " + currentVolume + "f");

		// A stored volume of zero would make unmute silent, so full volume is used instead.
		if(currentVolume <= 0){
			currentVolume = 1.0f;
		}

		isMute = false;
		exoPlayer.sendMessage(audioRenderer, 1, currentVolume);
	}

	/**
	 * 플레이어 구동 상태 초기화
	 * @param bufferMs 버퍼
	 * @param volume 볼륨
	 * @param mute 음소거 여부
	 */
	public void start(int bufferMs, float volume, boolean mute){
		Logger.log(TAG, "in minBufferms:" + bufferMs);

		// Resets per-session state, so first-buffer reporting and the audio pts base start over.
		isBufferingEnd = true;
		isFirstBufferCheck = false;
		masterUrl = null;
		firstAudioPts = 0;

		currentVolume = volume;
		isMute = mute;
	}

	/**
	 * SurfaceView - google
	 * @param newSurface Surface
	 */
	public void setSurface(Surface newSurface){

		Logger.log(TAG,"sendMessage setSurface " + newSurface + " exoPlayer : " + exoPlayer);

		surface = newSurface;

		if(newSurface == null){
			if(exoPlayer != null) {
				Logger.log(TAG, "blockingSendMessage");
				exoPlayer.blockingSendMessage(videoRenderer, 1, surface);
			}

		}else {
			if(exoPlayer != null) {
				Logger.log(TAG, "sendMessage");
				exoPlayer.sendMessage(videoRenderer, 1, surface);
			}
		}
	}

	/**
	 * Invoked when a renderer build completes.
	 * @param audioOnly 음성 재생 유무
	 */
	public void onRenderers(boolean audioOnly) {

		// Each build gets a new sample source, which also becomes the stream listener that
		// insertFrame feeds.
		LiveStreamSource sampleSource = new LiveStreamSource(new DefaultAllocator(BUFFER_SEGMENT_SIZE));

		Renderer[] renderers = null;

		if(audioOnly){
			// The audio-only array has a single slot, which only works because TYPE_AUDIO is 0.
			renderers = new Renderer[RENDERER_COUNT - 1];

		}else{
			renderers = new Renderer[RENDERER_COUNT];

			Logger.log(TAG,"new MediaCodecVideoTrackRenderer");

			renderers[TYPE_VIDEO] = new MediaCodecVideoTrackRenderer(context,
					sampleSource, MediaCodecSelector.DEFAULT,
					MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT, 5000L,
					playerHandler, this, 120, glSurfaceView);
		}

		Logger.log(TAG, "new MediaCodecAudioTrackRenderer");

		renderers[TYPE_AUDIO] = new MediaCodecAudioTrackRenderer(sampleSource, MediaCodecSelector.DEFAULT, null, true,
				playerHandler, this, AdaptiveInfo.fromContext(context), AudioManager.STREAM_MUSIC);

		setStreamerListener(sampleSource);

		if (exoPlayer == null) {
			Logger.log(TAG, "exoplayer null");
			return;
		}

		Logger.log(TAG, "in");
		this.sampleSource = sampleSource;

		// Audio-only handling follows the audioOnly argument the array above was built for.
		// rendererCnt bounds the loop over that array.
		int rendererCnt = RENDERER_COUNT;

		if(audioOnly){
			this.sampleSource.setAudioOnly(true);
			rendererCnt = RENDERER_COUNT - 1;
		}

		for (int i = 0; i < rendererCnt; i++) {
			if (renderers[i] == null) {
				// Convert a null renderer to a dummy renderer.
				renderers[i] = new EmptyTrackRenderer();
			}
		}

		if(audioOnly){
			Logger.log(TAG, "VIDEO_QUALITY.VIDEO_QUALITY_AUDIO_ONLY");

			videoRenderer = null;
			audioRenderer = renderers[TYPE_AUDIO];

		}else{
			videoRenderer = renderers[TYPE_VIDEO];
			audioRenderer = renderers[TYPE_AUDIO];
		}

		if(isMute){
			mute();
		}else {
			setVolume(currentVolume);
		}

		Logger.log(TAG, "surface : " + surface + "," + videoRenderer + ", " + exoPlayer);
		// The surface is sent only when a video renderer exists.
		if (surface != null && videoRenderer != null && exoPlayer != null) {
			Logger.log(TAG, "sendMessage");

			exoPlayer.sendMessage(videoRenderer, 1, surface);
		}

		if (exoPlayer != null) {
			Logger.log(TAG, "prepare");
			exoPlayer.prepare(renderers);
		}

		rendererBuildingState = RENDERER_BUILDING_STATE_BUILT;

		Logger.log(TAG, "out");
	}

	/**
	 * 데이터 처리 리스너
	 */
	public interface ILiveStreamListener {
		/**
		 * 프레임 전달 함수
		 * @param trackType 미디어 타입 - 음성 - 영상
		 * @param isKeyFrame 키프레임 여부
		 * @param duration 프레임 pts
		 * @param buffer 내부 버퍼 정보
		 * @param size 길이
		 * @return true - 성공 , false - 실패
		 */
		boolean onStreamer_Frame(int trackType, boolean isKeyFrame, long duration, byte[] buffer, int size);

		/**
		 * Media 정보 전달
		 * @param mediaData 미디어 정보
		 */
		void onStreamer_MediaInfo(MediaData mediaData);
	}

	/**
	 * 네트워크 이벤트 처리를 위한 리스너
	 */
	public interface ILiveRenderer {
		/**
		 * 첫 버퍼 완료
		 */
		void onFirstBufferInfo();

		/**
		 * 버퍼 이벤트
		 * @param type 버퍼링 상태
		 * @param isFirstBuffer 첫 버퍼 여부
		 */
		void onBufferingStateChange(int type, boolean isFirstBuffer);

		/**
		 * 품질 변경
		 * @param qualityFormat 품질정보
		 */
		void onChangeQuality(QualityInfo qualityFormat);

		/**
		 * 품질 저하
		 * @param isDropped 프레임 드랍 여부
		 */
		void onQualityDown(boolean isDropped);
	}
}
