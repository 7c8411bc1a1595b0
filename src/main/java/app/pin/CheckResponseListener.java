/*
 * Handles the server's periodic check reply for the display screen and picks one of three
 * outcomes. It applies playlist changes in the background, drops back to the pin screen when
 * pairing no longer holds, or returns to the start screen on a pin-type error. Both exit paths
 * cancel the timer and clear pending handler work before starting the next activity, then finish
 * this one.
 */
package app.pin;

import ai.veldavel.player.DisplayActivity;
import ai.veldavel.player.MainActivity;
import ai.veldavel.player.PinActivity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckResponseListener implements Response.Listener<JSONObject> {
    public final DisplayActivity activity;
    public final Handler handler;

    public CheckResponseListener(DisplayActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void onResponse(JSONObject jsonresponse) {
        try {
            // getBoolean throws JSONException when the key is missing or not boolean. That lands
            // in the catch and leaves the screen as it is.
            boolean error = jsonresponse.getBoolean("error");
            Log.d("myapp", "The response error_check is" + error);
            if (!error) {
                boolean checkResult = jsonresponse.getBoolean("check");
                Log.d("myapp", "The response pair_check is" + checkResult);
                if (checkResult) {
                    Log.d("displayActivity", "Pair check in check updation will call checkchanges");
                    // The update runs on its own thread, and the early return skips
                    // activity.finish(), so the display keeps running.
                    Thread thread = new Thread(new CheckChangesTask(this, jsonresponse));
                    thread.start();
                    return;
                } else {
                    // get shared variables and put extra options
                    SharedPreferences settings = activity.getSharedPreferences("data", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("playListData", "None");
                    editor.apply();
                    Log.d("displayActivity", "pausing handler");
                    // The passed handler and the activity's own handler are both cleared, so
                    // nothing queued on either runs after the switch.
                    handler.removeCallbacksAndMessages(null);
                    Intent i = new Intent(activity, PinActivity.class);
                    activity.cancelTimer();
                    if (activity.handler != null)
                        activity.handler.removeCallbacksAndMessages(null);
                    i.putExtra("pin", activity.pin);
                    activity.startActivity(i);
                }
            } else {
                // Errors of any other type are ignored: nothing is reset and the activity stays
                // open.
                if (!jsonresponse.getString("type").equals("pin")) return;
                activity.cancelTimer();
                if (activity.handler != null)
                    activity.handler.removeCallbacksAndMessages(null);
                SharedPreferences settings = activity.getSharedPreferences("data", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("pin", "None");
                editor.apply();
                Intent i = new Intent(activity, MainActivity.class);
                activity.startActivity(i);
            }
            // Only the two exit paths reach this; the update path has already returned.
            activity.finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
