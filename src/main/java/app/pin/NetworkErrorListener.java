/*
 * Tells the user on the pin screen that a network request failed by showing the internetText
 * string resource in a long toast, and logs a fixed debug message.
 */
package app.pin;

import ai.veldavel.player.PinActivity;
import ai.veldavel.player.R;

import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class NetworkErrorListener implements Response.ErrorListener {
    public final PinActivity activity;

    public NetworkErrorListener(PinActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The text is read from resources, so it follows the device's locale.
        String internetText = activity.getResources().getString(R.string.internetText);
        Log.d("myapp", "Something went wrong");
        Toast.makeText(activity, internetText, Toast.LENGTH_LONG).show();
    }
}
