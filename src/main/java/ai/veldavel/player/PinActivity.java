/*
 * Polls the server every 5 s through Volley with the shown pin until it is paired. Each poll hands
 * PinCheckResponseListener the pin and the handler, and network errors go to NetworkErrorListener.
 * The pin arrives as an intent extra, as MainActivity sends it.
 */
package ai.veldavel.player;

import app.pin.NetworkErrorListener;
import app.pin.PinCheckResponseListener;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;
import android.widget.TextView;

import base.BaseActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

/**
 * Shows the pin for the person who pairs the screen on the server, and asks every 5 s whether it
 * is paired. PinCheckResponseListener does the rest.
 */
public class PinActivity extends BaseActivity {

    public RequestQueue requestQueue;
    public Handler handler;
    public String pin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // This one value goes to the view, into every poll URL and to each listener.
        pin = getIntent().getStringExtra("pin");
        TextView pinText = findViewById(R.id.pinText);
        pinText.setText(pin);
        requestQueue = Volley.newRequestQueue(PinActivity.this);
        handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.d("pinActivity", "checking pin " + pin);
                String url = String.format(PinActivity.this.getResources().getString(R.string.base_url) + "/api/geturlimages?pin=%1$s", pin);
                requestQueue.add(new JsonObjectRequest(Request.Method.GET, url, null, new PinCheckResponseListener(PinActivity.this, pin, handler), new NetworkErrorListener(PinActivity.this)));
                handler.postDelayed(this, 5000);
            }
        });
    }
}
