package network;

import com.android.volley.RequestQueue;

import requests.JsonFetchRequest;

/**
 * The queue that sends the player's requests: Volley's RequestQueue.
 */
public class HttpRequestQueue {
    public final RequestQueue queue;

    public HttpRequestQueue(RequestQueue queue) {
        this.queue = queue;
    }

    public void add(JsonFetchRequest request) {
        queue.add(request);
    }
}
