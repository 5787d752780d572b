package app.dialog;

import android.media.MediaPlayer;

public final class ReleaseOnCompletionAlt implements MediaPlayer.OnCompletionListener {
    public final MediaPlayer[] players;

    public ReleaseOnCompletionAlt(MediaPlayer[] players){
        this.players = players;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Same as ReleaseOnCompletion: releases slot 0's player, then nulls the slot for holders
        // of the array.
        this.players[0].release();
        this.players[0] = null;
    }
}
