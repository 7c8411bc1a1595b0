/*
 * On a playback error, clears the activity's video-playing flag and skips to the next item.
 */
package app.pin;

import ai.veldavel.player.DisplayActivity;

import android.media.MediaPlayer;
import android.util.Log;

public class VideoErrorListener implements MediaPlayer.OnErrorListener {
    public final DisplayActivity activity;

    public VideoErrorListener(DisplayActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.d("video", "setOnErrorListener ");
        activity.isVideoPlaying = false;
        activity.playNext();
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener and advance twice.
        return true;
    }
}
