/*
 * Turns XYZ into an opaque ARGB int: a matrix takes XYZ to linear sRGB, and each channel is gamma
 * encoded, rounded and clamped before the three are packed.
 */
package b0;

/**
 * XYZ back to an sRGB colour.
 */
public class ColorUtils {
    // XYZ (D65) to linear sRGB, the inverse of d3.CamUtils.SRGB_TO_XYZ
    private static final float[][] XYZ_TO_SRGB = {
            {3.2413774f, -1.5376652f, -0.49885366f},
            {-0.96914525f, 1.8758853f, 0.041565856f},
            {0.055620937f, -0.20395525f, 1.0571799f},
    };

    // XYZ (0..100) to an opaque ARGB colour
    public static int xyzToArgb(float x, float y, float z) {
        int r = delinearized(XYZ_TO_SRGB[0][0] * x + XYZ_TO_SRGB[0][1] * y + XYZ_TO_SRGB[0][2] * z);
        int g = delinearized(XYZ_TO_SRGB[1][0] * x + XYZ_TO_SRGB[1][1] * y + XYZ_TO_SRGB[1][2] * z);
        int bl = delinearized(XYZ_TO_SRGB[2][0] * x + XYZ_TO_SRGB[2][1] * y + XYZ_TO_SRGB[2][2] * z);
        // Clamping in delinearized() keeps each channel within 8 bits, so the shifts never spill
        // into a neighbouring channel.
        return 0xFF000000 | (r << 16) | (g << 8) | bl;
    }

    // a linear component (0..100) to its sRGB value, rounded and clamped to 0..255
    private static int delinearized(float linear) {
        float normalized = linear / 100.0f;
        float delinearized;
        if (normalized <= 0.0031308f) {
            delinearized = normalized * 12.92f;
        } else {
            delinearized = 1.055f * (float) Math.pow(normalized, 1.0 / 2.4) - 0.055f;
        }
        // Linear 100 gives 1.055 - 0.055 = 1.0 and so 255; negative values clamp to 0, and
        // Math.round of NaN is 0.
        return Math.max(0, Math.min(255, Math.round(delinearized * 255.0f)));
    }
}
