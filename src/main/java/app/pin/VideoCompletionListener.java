/*
 * When a video finishes, clears the activity's video-playing flag and asks it to move on to the
 * next item.
 */
package app.pin;

import ai.veldavel.player.DisplayActivity;

import android.media.MediaPlayer;

public class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    public final DisplayActivity activity;

    public VideoCompletionListener(DisplayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        activity.isVideoPlaying = false;
        activity.playNext();
    }
}
