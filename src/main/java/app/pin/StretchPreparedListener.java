/*
 * Once the MediaPlayer is prepared, this sizes the activity's video TextureView to the root
 * layout's exact width and height and starts playback. The video fills that area without keeping
 * its aspect ratio.
 */
package app.pin;

import ai.veldavel.player.DisplayActivity;
import ai.veldavel.player.R;

import android.media.MediaPlayer;
import android.util.Log;
import android.view.TextureView;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

public class StretchPreparedListener implements MediaPlayer.OnPreparedListener {
    public final DisplayActivity activity;

    public StretchPreparedListener(DisplayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        float videoProportion = (float) mp.getVideoHeight() / mp.getVideoWidth();
        Log.d(videoProportion + " displayActivityPlay", "width " + mp.getVideoWidth() + " height" + mp.getVideoHeight());
        TextureView videoView = activity.videoView;
        ConstraintLayout root = activity.findViewById(R.id.root);
        int screenWidth = root.getWidth();
        int screenHeight = root.getHeight();
        float screenProportion = (float) screenHeight / screenWidth;
        ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
        // Both branches assign the root's full size. A 1920x1080 video on a 1080x1920 root is
        // therefore drawn at 1080x1920, squeezed horizontally and stretched vertically.
        if (videoProportion <= screenProportion) {
            layoutParams.height = screenHeight;
            layoutParams.width = screenWidth;
        } else {
            layoutParams.width = screenWidth;
            layoutParams.height = screenHeight;
        }
        videoView.setLayoutParams(layoutParams);
        activity.videoView.start();
    }
}
