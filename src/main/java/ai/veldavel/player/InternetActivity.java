/*
 * Keeps asking the server for a pin through Volley while the screen has none. One request queue
 * serves every attempt. A success goes to PinResponseListener, which gets the handler so it can
 * stop the loop, and an error to ErrorTraceListener.
 */
package ai.veldavel.player;

import app.pin.ErrorTraceListener;
import app.pin.PinResponseListener;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;

import base.BaseActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

/**
 * Asks the server for a new pin until PinResponseListener stores one and opens PinActivity.
 */
public class InternetActivity extends BaseActivity {

    public RequestQueue requestQueue;
    public Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_internet);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        requestQueue = Volley.newRequestQueue(InternetActivity.this);
        handler = new Handler();
        // Runs at once and then every 5 s until PinResponseListener clears the handler.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.d("internetActivity", "asking for a pin");
                String url = InternetActivity.this.getResources().getString(R.string.base_url) + "/api/getpin";
                requestQueue.add(new JsonObjectRequest(Request.Method.GET, url, null, new PinResponseListener(InternetActivity.this, handler), new ErrorTraceListener(InternetActivity.this)));
                // Each run adds a new request whether or not the last one has answered, then
                // schedules itself again.
                handler.postDelayed(this, 5000);
            }
        });
    }
}
