/*
 * Converts between ARGB colours and CAM16 appearance values. fromColor() linearises the sRGB
 * channels and maps them through XYZ into the cone space. It then adapts and compresses each
 * channel and derives hue, J, chroma and the J*, a*, b* coordinates. fromJch() derives the same
 * set from a given J, chroma and hue, and viewed() runs the steps backwards and ends in
 * b0.ColorUtils.xyzToArgb. Both factory methods always use ViewingConditions.DEFAULT, so an
 * instance turns back into its own colour only when viewed() also gets DEFAULT, as ColourTest
 * checks.
 */
package a0;

import android.graphics.Color;

/**
 * Keeps hue, chroma, J and J*, a*, b*. fromColor() builds one from ARGB, fromJch() builds one
 * from J, chroma and hue, and viewed() turns it back into ARGB.
 */
public class CamColor {
    // hue in degrees
    public final float hue;
    // chroma
    public final float chroma;
    // lightness J
    public final float j;
    // UCS coordinates J*, a*, b*
    public final float jstar;
    public final float astar;
    public final float bstar;

    /**
     * q, m and s are accepted but not stored. viewed() needs only hue, chroma and J.
     */
    public CamColor(
            float hue, float chroma, float j,
            float q, float m, float s, float jstar,
            float astar, float bstar) {
        this.hue = hue;
        this.chroma = chroma;
        this.j = j;
        this.jstar = jstar;
        this.astar = astar;
        this.bstar = bstar;
    }

    // ARGB color to appearance values under the viewing conditions ViewingConditions.DEFAULT
    public static CamColor fromColor(int argb) {
        ViewingConditions viewingConditions = ViewingConditions.DEFAULT;
        // Each channel goes from 0..255 to a linear 0..100, so white gives 100 on all three.
        float redL = d3.CamUtils.linearized(Color.red(argb));
        float greenL = d3.CamUtils.linearized(Color.green(argb));
        float blueL = d3.CamUtils.linearized(Color.blue(argb));

        // Each matrix row is applied as a dot product with the three inputs, so white's 100, 100,
        // 100 lands on the DEFAULT white point.
        float[][] matrix = d3.CamUtils.SRGB_TO_XYZ;
        float x = matrix[0][0] * redL + matrix[0][1] * greenL + matrix[0][2] * blueL;
        float y = matrix[1][0] * redL + matrix[1][1] * greenL + matrix[1][2] * blueL;
        float z = matrix[2][0] * redL + matrix[2][1] * greenL + matrix[2][2] * blueL;

        matrix = d3.CamUtils.XYZ_TO_CAM16RGB;
        float rA = matrix[0][0] * x + matrix[0][1] * y + matrix[0][2] * z;
        float gA = matrix[1][0] * x + matrix[1][1] * y + matrix[1][2] * z;
        float bA = matrix[2][0] * x + matrix[2][1] * y + matrix[2][2] * z;
        // rgbD scales each cone channel toward the white point; with a degree of adaptation of 1,
        // a channel equal to the white's own gets exactly 100.
        float[] rgbD = viewingConditions.rgbD;
        float rAF = rgbD[0] * rA;
        float gAF = rgbD[1] * gA;
        float bAF = rgbD[2] * bA;

        // Compression works on the magnitude and reapplies the sign afterwards, since pow of a
        // negative base with 0.42 would give NaN.
        float rAFAbs = Math.abs(rAF);
        float rAFD = (float) Math.pow(viewingConditions.fl * rAFAbs / 100.0, 0.42);
        float gAFAbs = Math.abs(gAF);
        float gAFD = (float) Math.pow(viewingConditions.fl * gAFAbs / 100.0, 0.42);
        float bAFAbs = Math.abs(bAF);
        float bAFD = (float) Math.pow(viewingConditions.fl * bAFAbs / 100.0, 0.42);

        // The compressed response 400 * x / (x + 27.13) stays below 400 in magnitude however large
        // x is; at x = 27.13 it is 200, half way.
        float rPrime = Math.signum(rAF) * 400.0f * rAFD / (rAFD + 27.13f);
        float gPrime = Math.signum(gAF) * 400.0f * gAFD / (gAFD + 27.13f);
        float bPrime = Math.signum(bAF) * 400.0f * bAFD / (bAFD + 27.13f);
        // Opponent axes. A grey with equal r', g' and b' gives a and b of 0.
        float a = (float) (11.0 * rPrime - 12.0 * gPrime + bPrime) / 11.0f;
        float b = (float) (rPrime + gPrime - 2.0 * bPrime) / 9.0f;
        // p2 works out to 2r' + g' + 0.05b', the same weighted sum ViewingConditions.make() uses
        // for aw.
        float u = (20 * gPrime + 20 * rPrime + 21 * bPrime) / 20.0F;
        float p2 = (40 * rPrime + 20 * gPrime + bPrime) / 20;
        float atan2 = (float) Math.atan2(b, a);
        float atanDegrees = atan2 * 180.0f / (float) Math.PI;
        float hue;
        // atan2 gives -180 to 180 degrees, and negatives wrap into 0 to 360. For example, -90
        // becomes 270.
        if (atanDegrees < 0.0f) {
            hue = atanDegrees + 360.0f;
        } else if (atanDegrees >= 360.0f) {
            hue = atanDegrees - 360.0f;
        } else {
            hue = atanDegrees;
        }
        float hueRadians = (float) Math.PI * hue / 180.0f;
        float ac = p2 * viewingConditions.nbb;
        // ac / aw is 1 for the white point, so the white gets J = 100, while black gives ac of 0
        // and so J of 0.
        float j = 100.0f * (float) Math.pow(ac / viewingConditions.aw, viewingConditions.c * viewingConditions.z);
        float q = (4.0f / viewingConditions.c) * (float) Math.sqrt(j / 100.0f) * (viewingConditions.aw + 4.0f) * viewingConditions.flRoot;
        float huePrime = (hue < 20.14) ? (hue + 360) : hue;
        float eHue = 0.25f * (float) (Math.cos(huePrime * Math.PI / 180.0 + 2.0) + 3.8);
        float p1 = eHue * (50000.0f / 13.0f) * viewingConditions.nc * viewingConditions.ncb;
        // For black, a, b, u and p2 are all 0, so t is 0 over 0.305 and alpha and chroma are 0;
        // Math.atan2(0, 0) has already set hue to 0.
        float t = p1 * (float) Math.sqrt(a * a + b * b) / (u + 0.305f);
        float alpha = (float) Math.pow(t, 0.9) * (float) Math.pow(1.64 - Math.pow(0.29, viewingConditions.n), 0.73);
        // Chroma is alpha scaled by the square root of J / 100, and viewed() divides by that same
        // root to get alpha back.
        float c = alpha * (float) Math.sqrt(j / 100.0);
        float m = c * viewingConditions.flRoot;
        float s = 50.0f * (float) Math.sqrt((alpha * viewingConditions.c) / (viewingConditions.aw + 4.0f));
        // A j of 50 gives J* = 85 / 1.35, about 62.96.
        float jstar = (1.7f * j) / (1.0f + 0.007f * j);
        // An m of 0 gives M* of 0, so a* and b* are both 0.
        float mstar = (float) Math.log(1.0f + 0.0228f * m) * 43.85965f;
        // a* and b* split M* by the hue angle, so the length of (a*, b*) is M*; 43.85965 is 1 /
        // 0.0228, which keeps M* close to m for small m.
        float astar = mstar * (float) Math.cos(hueRadians);
        float bstar = mstar * (float) Math.sin(hueRadians);
        return new CamColor(hue, c, j, q, m, s, jstar, astar, bstar);
    }

    // lightness J, chroma and hue in degrees under the viewing conditions ViewingConditions.DEFAULT
    public static CamColor fromJch(float j, float c, float h) {
        ViewingConditions viewingConditions = ViewingConditions.DEFAULT;
        float q = (4.0f / viewingConditions.c) * (float) Math.sqrt(j / 100.0) * (viewingConditions.aw + 4.0f) * viewingConditions.flRoot;
        float m = c * viewingConditions.flRoot;
        // J must be above 0 here. At 0, alpha and s come out infinite or NaN.
        float alpha = c / (float) Math.sqrt(j / 100.0);
        float s = 50.0f * (float) Math.sqrt((alpha * viewingConditions.c) / (viewingConditions.aw + 4.0f));
        // h is used and stored as given, with no wrap into 0..360; an h of 370 stays 370 while cos
        // and sin treat it like 10.
        float hueRadians = h * (float) Math.PI / 180.0f;
        // The same J* formula as fromColor(); a j of 100 gives 170 / 1.7 = 100.
        float jstar = (1.7f * j) / (1.0f + 0.007f * j);
        float mstar = (float) Math.log(1.0 + 0.0228 * m) * 43.85965f;
        float astar = mstar * (float) Math.cos(hueRadians);
        float bstar = mstar * (float) Math.sin(hueRadians);
        return new CamColor(h, c, j, q, m, s, jstar, astar, bstar);
    }

    // back to an ARGB color under the given viewing conditions
    public int viewed(ViewingConditions viewingConditions) {
        float alpha;
        // Zero chroma or zero J sets alpha to 0 instead of dividing by the square root of 0.
        if (this.chroma == 0.0 || this.j == 0.0) {
            alpha = 0f;
        } else {
            alpha = this.chroma / (float) Math.sqrt(this.j / 100.0);
        }

        // 1.1111 is 1 / 0.9, which undoes the pow(t, 0.9) in fromColor().
        float t = (float) Math.pow(alpha / Math.pow(1.64 - Math.pow(0.29, viewingConditions.n), 0.73), 1.1111111111111112);
        float hRad = this.hue * (float) Math.PI / 180.0f;

        // eHue and p1 repeat fromColor()'s eccentricity factor, which is needed to split t back
        // into the two opponent components.
        float eHue = 0.25f * (float) (Math.cos(2.0 + hRad) + 3.8);
        // This inverts j = 100 * (ac / aw)^(c * z) from fromColor() to recover the achromatic value.
        float ac = viewingConditions.aw * (float) Math.pow(this.j / 100.0, 1.0 / viewingConditions.c / viewingConditions.z);
        float p1 = eHue * (50000.0f / 13.0f) * viewingConditions.nc * viewingConditions.ncb;
        // Dividing nbb back out of ac recovers p2, the 2r' + g' + 0.05b' sum.
        float p2 = ac / viewingConditions.nbb;

        // gamma is the length of the opponent vector solved from t, p2 and the hue; its cos and
        // sin parts, named b and g here, are the a and b components.
        float gamma = (23.0f * (p2 + 0.305f) * t) / (23.0f * p1 + 11.0f * t * (float) Math.cos(hRad) + 108.0f * t * (float) Math.sin(hRad));
        float b = gamma * (float) Math.cos(hRad);
        float g = gamma * (float) Math.sin(hRad);
        // These three lines invert p2 and the two opponent axes to give the compressed cone
        // responses r', g', b' again.
        float r = (460.0f * p2 + 451.0f * b + 288.0f * g) / 1403.0f;
        float gA = (460.0f * p2 - 891.0f * b - 261.0f * g) / 1403.0f;
        float bA = (460.0f * p2 - 220.0f * b - 6300.0f * g) / 1403.0f;

        // A magnitude above 400 makes the denominator negative, and max clamps that result to 0.
        float rCScaled = (float) Math.max(0.0, 27.13 * Math.abs(r) / (400.0 - Math.abs(r)));
        // 2.381 is 1 / 0.42, which undoes the compression exponent in fromColor().
        float rF = Math.signum(r) * (100.0f / viewingConditions.fl) * (float) Math.pow(rCScaled, 2.380952380952381);
        float gCScaled = (float) Math.max(0.0, 27.13 * Math.abs(gA) / (400.0 - Math.abs(gA)));
        float gF = Math.signum(gA) * (100.0f / viewingConditions.fl) * (float) Math.pow(gCScaled, 2.380952380952381);
        float bCScaled = (float) Math.max(0.0, 27.13 * Math.abs(bA) / (400.0 - Math.abs(bA)));
        float bF = Math.signum(bA) * (100.0f / viewingConditions.fl) * (float) Math.pow(bCScaled, 2.380952380952381);

        float[] rgbD = viewingConditions.rgbD;
        // This divides out the same rgbD factors that fromColor() multiplied in.
        float rFD = rF / rgbD[0];
        float gFD = gF / rgbD[1];
        float bFD = bF / rgbD[2];
        float[][] matrix = d3.CamUtils.CAM16RGB_TO_XYZ;

        // xC, yC and zC come out on the 0..100 scale that xyzToArgb expects, matching the scale
        // fromColor() started from.
        float xC = matrix[0][0] * rFD + matrix[0][1] * gFD + matrix[0][2] * bFD;
        float yC = matrix[1][0] * rFD + matrix[1][1] * gFD + matrix[1][2] * bFD;
        float zC = matrix[2][0] * rFD + matrix[2][1] * gFD + matrix[2][2] * bFD;

        // xyzToArgb clamps each channel, so appearance values outside the sRGB range still give an
        // opaque colour, clipped channel by channel.
        return b0.ColorUtils.xyzToArgb(xC, yC, zC);
    }
}
