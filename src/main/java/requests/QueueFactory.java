package requests;

import android.content.Context;

import com.android.volley.toolbox.Volley;

import network.HttpRequestQueue;

public class QueueFactory {

    // A started Volley queue
    public static HttpRequestQueue newQueue(Context context) {
        return new HttpRequestQueue(Volley.newRequestQueue(context));
    }
}
