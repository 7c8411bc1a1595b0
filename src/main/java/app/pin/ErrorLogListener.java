/*
 * Logs a fixed debug message when a network request fails; neither the activity passed in nor the
 * error details are kept or logged.
 */
package app.pin;

import ai.veldavel.player.DisplayActivity;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class ErrorLogListener implements Response.ErrorListener {

    public ErrorLogListener(DisplayActivity displayActivity) {
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.d("myapp", "Something went wrong");
    }
}
