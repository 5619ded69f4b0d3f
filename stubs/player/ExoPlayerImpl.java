// Stand-in for the playback engine's player implementation (old ExoPlayer-v1-style fork). Every
// 10 ms its thread lets the renderers read the samples due at the position; the position runs
// with the clock while ready and playing, and the player buffers when a renderer has nothing left.
package player;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The position follows the system clock even when an audio renderer is present, and the state
 * never becomes ended; in ExoPlayer the audio renderer supplies the clock, and playback ends once
 * every renderer has ended.
 */
final class ExoPlayerImpl implements ExoPlayer {
    private final long minBufferUs;
    private final long minRebufferUs;
    private final Handler eventHandler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArraySet<Listener> listeners = new CopyOnWriteArraySet<>();
    private final ScheduledExecutorService playbackThread = Executors.newSingleThreadScheduledExecutor();

    // as the listeners have been told
    private volatile int playbackState = STATE_IDLE;
    private volatile boolean playWhenReady;

    // playback thread
    private Renderer[] renderers = new Renderer[0];
    private int state = STATE_IDLE;
    private boolean playing;
    private boolean rebuffering;
    private long lastWorkNanos;
    private volatile long positionUs;
    private volatile long bufferedPositionUs;

    ExoPlayerImpl(int minBufferMs, int minRebufferMs) {
        minBufferUs = minBufferMs * 1000L;
        minRebufferUs = minRebufferMs * 1000L;
        playbackThread.scheduleWithFixedDelay(this::doSomeWork, 10, 10, TimeUnit.MILLISECONDS);
    }

    @Override
    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void prepare(Renderer... renderers) {
        playbackThread.execute(() -> {
            this.renderers = renderers;
            positionUs = 0;
            bufferedPositionUs = 0;
            rebuffering = false;
            setState(STATE_PREPARING);
        });
    }

    @Override
    public void sendMessage(Renderer renderer, int what, Object message) {
        if (renderer != null) playbackThread.execute(() -> renderer.handleMessage(what, message));
    }

    @Override
    public void blockingSendMessage(Renderer renderer, int what, Object message) {
        if (renderer == null || playbackThread.isShutdown()) return;
        try {
            playbackThread.submit(() -> renderer.handleMessage(what, message)).get();
        } catch (ExecutionException e) {
            throw new IllegalStateException(e.getCause());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) return;
        this.playWhenReady = playWhenReady;
        playbackThread.execute(() -> {
            playing = playWhenReady;
            lastWorkNanos = System.nanoTime();
        });
        // Both calls are posted to the main thread here. ExoPlayer calls onPlayerStateChanged at
        // once on the caller's thread, and calls onPlayWhenReadyCommitted only after the playback
        // thread has taken the change.
        eventHandler.post(() -> {
            for (Listener listener : listeners) listener.onPlayerStateChanged(playWhenReady, playbackState);
            for (Listener listener : listeners) listener.onPlayWhenReadyCommitted();
        });
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    @Override
    public long getCurrentPosition() {
        // After seekTo, this still gives the old position until the playback thread runs the seek,
        // whereas ExoPlayer gives the seek target at once.
        return positionUs / 1000;
    }

    @Override
    public long getBufferedPosition() {
        return bufferedPositionUs / 1000;
    }

    @Override
    public void seekTo(long positionMs) {
        playbackThread.execute(() -> {
            positionUs = positionMs * 1000;
            if (state != STATE_BUFFERING && state != STATE_READY) return;
            for (Renderer renderer : renderers) renderer.seekTo(positionUs);
            if (state == STATE_READY) setState(STATE_BUFFERING);
        });
    }

    @Override
    public void stop() {
        if (!playbackThread.isShutdown()) playbackThread.execute(this::stopInternal);
    }

    @Override
    public void release() {
        if (playbackThread.isShutdown()) return;
        playbackThread.execute(this::stopInternal);
        // Returns without waiting for the playback thread to finish, unlike ExoPlayer, whose
        // release blocks until it has.
        playbackThread.shutdown();
    }

    private void stopInternal() {
        if (state == STATE_BUFFERING || state == STATE_READY) {
            for (Renderer renderer : renderers) renderer.disable();
        }
        renderers = new Renderer[0];
        if (state != STATE_IDLE) setState(STATE_IDLE);
    }

    private void doSomeWork() {
        try {
            if (state == STATE_PREPARING) {
                boolean prepared = true;
                for (Renderer renderer : renderers) prepared &= renderer.prepare(positionUs);
                if (!prepared) return;
                for (Renderer renderer : renderers) renderer.enable(positionUs);
                setState(STATE_BUFFERING);
            }
            if (state != STATE_BUFFERING && state != STATE_READY) return;
            long now = System.nanoTime();
            if (state == STATE_READY && playing) positionUs += (now - lastWorkNanos) / 1000;
            lastWorkNanos = now;
            boolean allReady = true;
            long buffered = Renderer.END_OF_TRACK_US;
            for (Renderer renderer : renderers) {
                renderer.render(positionUs);
                allReady &= renderer.isReady();
                buffered = Math.min(buffered, renderer.getBufferedPositionUs());
            }
            bufferedPositionUs = buffered == Renderer.END_OF_TRACK_US ? positionUs : Math.max(buffered, positionUs);
            if (state == STATE_READY && !allReady) {
                rebuffering = true;
                setState(STATE_BUFFERING);
            } else if (state == STATE_BUFFERING && allReady
                    && bufferedPositionUs - positionUs >= (rebuffering ? minRebufferUs : minBufferUs)) {
                setState(STATE_READY);
            }
        } catch (RuntimeException e) {
            stopInternal();
            ExoPlaybackException error = new ExoPlaybackException(e);
            eventHandler.post(() -> {
                for (Listener listener : listeners) listener.onPlayerError(error);
            });
        }
    }

    private void setState(int newState) {
        state = newState;
        boolean playWhenReady = playing;
        eventHandler.post(() -> {
            playbackState = newState;
            for (Listener listener : listeners) listener.onPlayerStateChanged(playWhenReady, newState);
        });
    }
}
