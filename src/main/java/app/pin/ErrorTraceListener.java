/*
 * Reacts to a failed network request by printing the error's stack trace and logging a fixed debug
 * message; the activity argument is not stored.
 */
package app.pin;

import ai.veldavel.player.InternetActivity;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class ErrorTraceListener implements Response.ErrorListener {
    public ErrorTraceListener(InternetActivity activity) {
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        Log.d("myapp", "Something went wrong");
    }
}
