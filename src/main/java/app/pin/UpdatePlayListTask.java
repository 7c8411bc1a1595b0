package app.pin;

import ai.veldavel.player.DisplayActivity;

import org.json.JSONArray;

public class UpdatePlayListTask implements Runnable {
    public final JSONArray playList;
    public final String newOrientation;
    public final String oldOrientation;
    public final DisplayActivity activity;

    public UpdatePlayListTask(DisplayActivity activity, String newOrientation, String oldOrientation, JSONArray playList) {
        this.activity = activity;
        this.newOrientation = newOrientation;
        this.oldOrientation = oldOrientation;
        this.playList = playList;
    }

    @Override
    public void run() {
        // Rotation is reapplied only when the orientation has changed, and newOrientation must not
        // be null. What plays is stopped, and playback resumes at the activity's current index in
        // the given list.
        if (!newOrientation.equals(oldOrientation))
            activity.applyRotation(newOrientation);
        activity.stopPlayback();
        activity.playItem(activity.currentIndex, playList);
    }
}
