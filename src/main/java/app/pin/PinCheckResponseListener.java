/*
 * Handles the reply to a pairing check made from the pin screen. A confirmed pairing saves the
 * whole response as the playlist and opens the download screen with the playlist and pin. An
 * unconfirmed one changes nothing, and a server error clears the stored pin and returns to the
 * start screen.
 */
package app.pin;

import ai.veldavel.player.DownloadActivity;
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

public class PinCheckResponseListener implements Response.Listener<JSONObject> {
    public final PinActivity activity;
    public final String pin;
    public final Handler handler;

    public PinCheckResponseListener(PinActivity activity, String pin, Handler handler) {
        this.activity = activity;
        this.pin = pin;
        this.handler = handler;
    }

    @Override
    public void onResponse(JSONObject jsonresponse) {
        try {
            boolean error = jsonresponse.getBoolean("error");
            Log.d("myapp", "The response error_check is" + error);
            if (!error) {
                boolean checkResult = jsonresponse.getBoolean("check");
                Log.d("myapp", "The response pair_check is" + checkResult);
                if (checkResult) {
                    SharedPreferences settings = activity.getSharedPreferences("data", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    // The same JSON string is stored in preferences and also passed as an extra to
                    // the download screen.
                    editor.putString("playListData", jsonresponse.toString());
                    editor.apply();
                    Intent i = new Intent(activity, DownloadActivity.class);
                    i.putExtra("playListData", jsonresponse.toString());
                    i.putExtra("pin", pin);  // add pin
                    // Pending handler callbacks are removed before leaving; the error path below
                    // does not clear the handler.
                    handler.removeCallbacksAndMessages(null);
                    activity.startActivity(i);
                } else {
                    // Returning skips finish(), so the pin screen stays open and its handler keeps
                    // whatever it has queued.
                    return;
                }
            } else {
                SharedPreferences settings = activity.getSharedPreferences("data", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("pin", "None");
                editor.apply();
                Intent i = new Intent(activity, MainActivity.class);
                activity.startActivity(i);
            }
            // Reached after either navigation, never in the unconfirmed case.
            activity.finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
