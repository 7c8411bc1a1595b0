/*
 * Takes the pin issued by the server, saves it under "pin" in the "data" preferences, and opens
 * the pin screen with it while closing the current screen.
 */
package app.pin;

import ai.veldavel.player.InternetActivity;
import ai.veldavel.player.PinActivity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PinResponseListener implements Response.Listener<JSONObject> {
    public final InternetActivity activity;
    public final Handler handler;

    public PinResponseListener(InternetActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void onResponse(JSONObject jsonresponse) {
        try {
            // A reply without a string "pin" throws here, so nothing is saved, the handler keeps
            // running and the screen does not change.
            String pin = jsonresponse.getString("pin");
            Log.d("myapp", "The response is" + pin);
            SharedPreferences settings = activity.getSharedPreferences("data", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("pin", pin);
            editor.apply();
            Intent i = new Intent(activity, PinActivity.class);
            i.putExtra("pin", pin);
            // shut the handler
            handler.removeCallbacksAndMessages(null);
            // The handler is cleared before the new activity starts, so its queued callbacks do
            // not run once this activity is finishing.
            activity.startActivity(i);
            activity.finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
