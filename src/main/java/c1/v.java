package c1;

/**
 * The error of a server request, carrying its cause.
 */
public class v extends Exception {

    public v(Throwable cause) {
        super(cause);
    }
}
