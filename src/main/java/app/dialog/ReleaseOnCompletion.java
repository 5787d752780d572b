/*
 * A completion listener that calls release on the player in slot 0 of a shared array, then sets
 * that slot to null.
 */
package app.dialog;

import android.media.MediaPlayer;

public final class ReleaseOnCompletion implements MediaPlayer.OnCompletionListener {
    public final MediaPlayer[] players;

    public ReleaseOnCompletion(MediaPlayer[] players){
        this.players = players;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        this.players[0].release();
        this.players[0] = null;
    }
}
