/*
 * Derives the constants that CamColor's conversions read. make() turns a white point, adapting
 * luminance, background L* and surround into adaptation factors, exponents and the white's
 * achromatic response, using yFromLstar() to turn the background L* into a luminance. Every field
 * is final, and DEFAULT is built once when the class loads.
 */
package a0;

/**
 * CAM16 viewing conditions. DEFAULT holds the default ones: a D65 white point, an adapting
 * luminance of 200 / pi * Y(L* 50) / 100, a background of L* 50, an average surround and no
 * discounting.
 */
public class ViewingConditions {
    // achromatic response of the white point
    public final float aw;
    // background and chromatic induction factors
    public final float nbb;
    public final float ncb;
    // impact of the surround
    public final float c;
    public final float nc;
    // background luminance over white luminance
    public final float n;
    // degree of adaptation per cone channel
    public final float[] rgbD;
    // luminance adaptation factor and its fourth root
    public final float fl;
    public final float flRoot;
    // base exponent of lightness
    public final float z;

    /**
     * The DEFAULT adapting luminance is about 11.73: yFromLstar(50) is about 18.42, and 200 / pi *
     * 18.42 / 100 gives that.
     */
    public static final ViewingConditions DEFAULT = make(new float[] {95.047f, 100.0f, 108.883f},
            (float) (200.0 / Math.PI * yFromLstar(50.0f) / 100.0f), 50.0f, 2.0f, false);

    private ViewingConditions(float aw, float nbb, float ncb, float c, float nc, float n, float[] rgbD, float fl, float flRoot, float z) {
        this.aw = aw;
        this.nbb = nbb;
        this.ncb = ncb;
        this.c = c;
        this.nc = nc;
        this.n = n;
        this.rgbD = rgbD;
        this.fl = fl;
        this.flRoot = flRoot;
        this.z = z;
    }

    // conditions from the white point (XYZ), adapting luminance (cd/m2), background L* and surround (0 dark .. 2 average)
    static ViewingConditions make(float[] whitePoint, float adaptingLuminance, float backgroundLstar, float surround, boolean discounting) {
        float[][] matrix = d3.CamUtils.XYZ_TO_CAM16RGB;
        float rW = matrix[0][0] * whitePoint[0] + matrix[0][1] * whitePoint[1] + matrix[0][2] * whitePoint[2];
        float gW = matrix[1][0] * whitePoint[0] + matrix[1][1] * whitePoint[1] + matrix[1][2] * whitePoint[2];
        float bW = matrix[2][0] * whitePoint[0] + matrix[2][1] * whitePoint[1] + matrix[2][2] * whitePoint[2];
        // f maps surround 0..2 to 0.8..1.0 and is stored as nc; surround 2 gives f of 1.0 and so c
        // of 0.69.
        float f = 0.8f + surround / 10.0f;
        // c runs from 0.525 (dark) over 0.59 (dim) to 0.69 (average)
        float c = f >= 0.9f ? 0.59f + (0.69f - 0.59f) * (f - 0.9f) * 10.0f : 0.525f + (0.59f - 0.525f) * (f - 0.8f) * 10.0f;
        float d = discounting ? 1.0f : f * (1.0f - (1.0f / 3.6f) * (float) Math.exp((-adaptingLuminance - 42.0f) / 92.0f));
        // d is clamped to 0..1; at 0 every rgbD entry is 1, and at 1 each is 100 over the white's
        // channel.
        d = Math.max(0.0f, Math.min(1.0f, d));
        float[] rgbD = {d * (100.0f / rW) + 1.0f - d, d * (100.0f / gW) + 1.0f - d, d * (100.0f / bW) + 1.0f - d};
        float k = 1.0f / (5.0f * adaptingLuminance + 1.0f);
        float k4 = k * k * k * k;
        float k4F = 1.0f - k4;
        float fl = k4 * adaptingLuminance + 0.1f * k4F * k4F * (float) Math.cbrt(5.0 * adaptingLuminance);
        // n is the background's Y over the white's Y; for DEFAULT, 18.42 / 100 gives n about 0.184
        // and z about 1.91.
        float n = yFromLstar(backgroundLstar) / whitePoint[1];
        float z = 1.48f + (float) Math.sqrt(n);
        float nbb = 0.725f / (float) Math.pow(n, 0.2);
        // adapted and compressed response of the white point, as CamColor.fromColor does for a
        // colour
        float[] rgbA = new float[3];
        float[] white = {rW, gW, bW};
        for (int x = 0; x < 3; x++) {
            float p = (float) Math.pow(fl * rgbD[x] * white[x] / 100.0, 0.42);
            rgbA[x] = 400.0f * p / (p + 27.13f);
        }
        // aw uses the same 2r' + g' + 0.05b' weights and nbb factor as ac in CamColor.fromColor(),
        // so the white point itself gets J of 100.
        float aw = (2.0f * rgbA[0] + rgbA[1] + 0.05f * rgbA[2]) * nbb;
        // nbb is passed for both nbb and ncb.
        return new ViewingConditions(aw, nbb, nbb, c, f, n, rgbD, fl, (float) Math.pow(fl, 0.25), z);
    }

    // Y (0..100) of a CIE L*
    static float yFromLstar(float lstar) {
        float ft = (lstar + 16.0f) / 116.0f;
        float ft3 = ft * ft * ft;
        // Above the knee Y is ft cubed, below it the linear branch applies; L* 0 gives 0 and L*
        // 100 gives 100.
        return 100.0f * (ft3 > 216.0f / 24389.0f ? ft3 : (116.0f * ft - 16.0f) / (24389.0f / 27.0f));
    }
}
