package ai.veldavel.player;

import app.pin.ErrorTraceListener;
import app.pin.PinResponseListener;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;

import base.BaseActivity;

import network.HttpRequestQueue;

import requests.JsonFetchRequest;
import requests.QueueFactory;

/**
 * Asks the server for a new pin until PinResponseListener stores one and opens PinActivity.
 */
public class InternetActivity extends BaseActivity {

    public HttpRequestQueue requestQueue;
    public Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_internet);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        requestQueue = QueueFactory.newQueue(InternetActivity.this);
        handler = new Handler();
        // Runs at once and then every 5 s until PinResponseListener clears the handler.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.d("internetActivity", "asking for a pin");
                String url = InternetActivity.this.getResources().getString(R.string.base_url) + "/api/getpin";
                // Method 0 is a GET request
                requestQueue.add(new JsonFetchRequest(0, url, null, new PinResponseListener(InternetActivity.this, handler), new ErrorTraceListener(InternetActivity.this)));
                handler.postDelayed(this, 5000);
            }
        });
    }
}
