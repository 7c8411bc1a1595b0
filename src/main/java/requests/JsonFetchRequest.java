package requests;

import c1.r_2;
import c1.v;

import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * A Volley JSON request whose answer and error reach the two listeners on the main thread.
 */
public class JsonFetchRequest extends JsonObjectRequest {

    public JsonFetchRequest(int method, String url, JSONObject body, r_2.b_2 listener, r_2.a_2 errorListener) {
        super(method, url, body, listener::a, error -> errorListener.a(new v(error)));
    }
}
