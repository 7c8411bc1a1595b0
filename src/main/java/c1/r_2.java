package c1;

/**
 * The two listeners of a server request.
 */
public class r_2 {

    // the request failed
    public interface a_2 {
        void a(v error);
    }

    // the answer, a JSONObject
    public interface b_2 {
        void a(Object response);
    }
}
