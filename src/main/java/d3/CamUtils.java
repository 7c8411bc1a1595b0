/*
 * Holds the sRGB decoding curve and the constant matrices that CamColor, ViewingConditions and
 * ColorUtils share; all of it is static and the arrays are public.
 */
package d3;

/**
 * sRGB linearisation and the colour matrices that a0.CamColor works with.
 */
public class CamUtils {
    // linear sRGB (0..100) to XYZ (D65)
    public static final float[][] SRGB_TO_XYZ = {
            {0.41233895f, 0.35762064f, 0.18051042f},
            {0.2126f, 0.7152f, 0.0722f},
            {0.01932141f, 0.11916382f, 0.95034478f},
    };
    // XYZ to the CAM16 cone space
    public static final float[][] XYZ_TO_CAM16RGB = {
            {0.401288f, 0.650173f, -0.051461f},
            {-0.250268f, 1.204414f, 0.045854f},
            {-0.002079f, 0.048952f, 0.953127f},
    };
    // the inverse of XYZ_TO_CAM16RGB: CAM16 cone space to XYZ
    public static final float[][] CAM16RGB_TO_XYZ = {
            {1.8620678f, -1.0112547f, 0.14918678f},
            {0.38752654f, 0.62144744f, -0.00897398f},
            {-0.0158415f, -0.03412294f, 1.0499644f},
    };

    // an sRGB component (0..255) to its linear value (0..100)
    public static float linearized(int component) {
        float normalized = component / 255.0f;
        // Below the knee the sRGB curve is a straight line.
        if (normalized <= 0.040449936f) {
            // Component 10 gives 10 / 255 = 0.0392, below the knee, so 0.0392 / 12.92 * 100, about
            // 0.30.
            return normalized / 12.92f * 100.0f;
        }
        // Component 255 gives (1.055 / 1.055)^2.4 * 100 = 100.
        return (float) Math.pow((normalized + 0.055f) / 1.055f, 2.4f) * 100.0f;
    }
}
