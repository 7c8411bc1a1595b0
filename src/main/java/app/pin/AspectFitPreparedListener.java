/*
 * Once the MediaPlayer is prepared, this sizes the activity's video TextureView and starts
 * playback. The video keeps its aspect ratio and covers the whole root layout, so the dimension
 * that does not match the root overflows it.
 */
package app.pin;

import ai.veldavel.player.DisplayActivity;
import ai.veldavel.player.R;

import android.media.MediaPlayer;
import android.util.Log;
import android.view.TextureView;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

public class AspectFitPreparedListener implements MediaPlayer.OnPreparedListener {
    public final DisplayActivity activity;

    public AspectFitPreparedListener(DisplayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The proportion is height over width, so a 1920x1080 video gives 0.5625.
        float videoProportion = (float) mp.getVideoHeight() / mp.getVideoWidth();
        Log.d(videoProportion + " displayActivityPlay", "width " + mp.getVideoWidth() + " height" + mp.getVideoHeight());
        TextureView videoView = activity.videoView;
        ConstraintLayout root = activity.findViewById(R.id.root);
        int screenWidth = root.getWidth();
        int screenHeight = root.getHeight();
        float screenProportion = (float) screenHeight / screenWidth;
        ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
        // Example: a 1920x1080 video (0.5625) on a 1080x1920 root (1.78) takes this branch, giving
        // height 1920 and width 1920/0.5625 = 3413, wider than the root. Equal proportions go to
        // the else branch, which then gives exactly the root size.
        if (videoProportion < screenProportion) {
            layoutParams.height = screenHeight;
            layoutParams.width = (int) (screenHeight / videoProportion);
        } else {
            layoutParams.width = screenWidth;
            layoutParams.height = (int) (screenWidth * videoProportion);
        }
        videoView.setLayoutParams(layoutParams);
        activity.videoView.start();
    }
}
