/*
 * Runs DisplayActivity.updatePlaylist on a background thread, passing the parent listener's
 * activity, that activity's current playlist and the check response.
 */
package app.pin;

import ai.veldavel.player.DisplayActivity;

import org.json.JSONObject;

public class CheckChangesTask implements Runnable {
    public final CheckResponseListener parent;
    public final JSONObject json;

    public CheckChangesTask(CheckResponseListener parent, JSONObject json) {
        this.parent = parent;
        this.json = json;
    }

    @Override
    public void run() {
        // Any exception is only printed, so it never escapes the thread.
        try {
            DisplayActivity.updatePlaylist(parent.activity, json, parent.activity.playlist);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
