// Stand-in for ExoPlayer 2's SimpleExoPlayer: keeps the prepared source, play state and position,
// and tells its listeners of each state change. Nothing is decoded or played.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.MediaSource;
import java.util.ArrayList;
import java.util.List;

public class SimpleExoPlayer {
    private final List<Player.EventListener> listeners = new ArrayList<>();
    private MediaSource media_source;
    private boolean play_when_ready;
    private int playback_state = Player.STATE_IDLE;
    private long position;

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void prepare(MediaSource source) {
        media_source = source;
        position = 0;
        // The player goes straight to STATE_READY and tells listeners at once, unlike ExoPlayer,
        // which passes through STATE_BUFFERING first.
        setPlaybackState(Player.STATE_READY);
    }

    public MediaSource getMediaSource() {
        return media_source;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        play_when_ready = playWhenReady;
        setPlaybackState(playback_state);
    }

    public boolean getPlayWhenReady() {
        return play_when_ready;
    }

    public int getPlaybackState() {
        return playback_state;
    }

    public void seekTo(long positionMs) {
        position = positionMs;
    }

    public long getCurrentPosition() {
        // The position never advances during play, unlike ExoPlayer.
        return position;
    }

    public void stop() {
        setPlaybackState(Player.STATE_IDLE);
    }

    public void release() {
        stop();
        listeners.clear();
        media_source = null;
    }

    private void setPlaybackState(int state) {
        playback_state = state;
        for (Player.EventListener listener : new ArrayList<>(listeners)) {
            listener.onPlayerStateChanged(play_when_ready, state);
        }
    }
}
