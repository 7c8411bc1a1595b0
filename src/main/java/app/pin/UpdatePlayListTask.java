package app.pin;

import ai.veldavel.player.DisplayActivity;

import org.json.JSONArray;

public class UpdatePlayListTask implements Runnable {
    public final JSONArray playList;
    public final String newName;
    public final String oldName;
    public final DisplayActivity activity;

    public UpdatePlayListTask(DisplayActivity activity, String playlistName, String currentPlayListName, JSONArray playList) {
        this.activity = activity;
        this.newName = playlistName;
        this.oldName = currentPlayListName;
        this.playList = playList;
    }

    @Override
    public void run() {
        // Rotation is reapplied only when the playlist name has changed, and newName must not be
        // null. What plays is stopped, and playback resumes at the activity's current index in the
        // given list.
        if (!newName.equals(oldName))
            activity.applyRotation(newName);
        activity.stopPlayback();
        activity.playItem(activity.currentIndex, playList);
    }
}
