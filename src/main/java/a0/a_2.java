package a0;

import android.graphics.Color;

/**
 * Keeps hue, chroma, J and J*, a*, b*. a() builds one from ARGB, b() builds one from J, chroma and
 * hue, and c() turns it back into ARGB.
 */
public class a_2 {
    // hue in degrees
    public final float a;
    // chroma
    public final float b;
    // lightness J
    public final float c;
    // UCS coordinates J*, a*, b*
    public final float d;
    public final float e;
    public final float f;

    /**
     * q, m and s are accepted but not stored. c() needs only hue, chroma and J.
     */
    public a_2(
            float hue, float chroma, float j,
            float q, float m, float s, float jstar,
            float astar, float bstar) {
        this.a = hue;
        this.b = chroma;
        this.c = j;
        this.d = jstar;
        this.e = astar;
        this.f = bstar;
    }

    // ARGB color to appearance values under the viewing conditions i_2.k
    public static a_2 a(int argb) {
        i_2 viewingConditions = i_2.k;
        float redL = d3.f_2.c(Color.red(argb));
        float greenL = d3.f_2.c(Color.green(argb));
        float blueL = d3.f_2.c(Color.blue(argb));

        float[][] matrix = d3.f_2.h;
        float x = matrix[0][0] * redL + matrix[0][1] * greenL + matrix[0][2] * blueL;
        float y = matrix[1][0] * redL + matrix[1][1] * greenL + matrix[1][2] * blueL;
        float z = matrix[2][0] * redL + matrix[2][1] * greenL + matrix[2][2] * blueL;

        matrix = d3.f_2.e;
        float rA = matrix[0][0] * x + matrix[0][1] * y + matrix[0][2] * z;
        float gA = matrix[1][0] * x + matrix[1][1] * y + matrix[1][2] * z;
        float bA = matrix[2][0] * x + matrix[2][1] * y + matrix[2][2] * z;
        float[] rgbD = viewingConditions.g;
        float rAF = rgbD[0] * rA;
        float gAF = rgbD[1] * gA;
        float bAF = rgbD[2] * bA;

        // Compression works on the magnitude and reapplies the sign afterwards, since pow of a
        // negative base with 0.42 would give NaN.
        float rAFAbs = Math.abs(rAF);
        float rAFD = (float) Math.pow(viewingConditions.h * rAFAbs / 100.0, 0.42);
        float gAFAbs = Math.abs(gAF);
        float gAFD = (float) Math.pow(viewingConditions.h * gAFAbs / 100.0, 0.42);
        float bAFAbs = Math.abs(bAF);
        float bAFD = (float) Math.pow(viewingConditions.h * bAFAbs / 100.0, 0.42);

        float rPrime = Math.signum(rAF) * 400.0f * rAFD / (rAFD + 27.13f);
        float gPrime = Math.signum(gAF) * 400.0f * gAFD / (gAFD + 27.13f);
        float bPrime = Math.signum(bAF) * 400.0f * bAFD / (bAFD + 27.13f);
        // Opponent axes. A grey with equal r', g' and b' gives a and b of 0.
        float a = (float) (11.0 * rPrime + -12.0 * gPrime + bPrime) / 11.0f;
        float b = (float) (rPrime + gPrime - 2.0 * bPrime) / 9.0f;
        float u = (20 * gPrime + 20 * rPrime + 21 * bPrime) / 20.0F;
        float p2 = (40 * rPrime + 20 * gPrime + bPrime) / 20;
        float atan2 = (float) Math.atan2(b, a);
        float atanDegrees = atan2 * 180.0f / 3.1415927f;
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
        float hueRadians = 3.1415927f * hue / 180.0f;
        float ac = p2 * viewingConditions.b;
        float j = 100.0f * (float) Math.pow(ac / viewingConditions.a, viewingConditions.d * viewingConditions.j);
        float q = (4.0f / viewingConditions.d) * (float) Math.sqrt(j / 100.0f) * (viewingConditions.a + 4.0f) * viewingConditions.i;
        float huePrime = (hue < 20.14) ? (hue + 360) : hue;
        float eHue = 0.25f * (float) (Math.cos(huePrime * Math.PI / 180.0 + 2.0) + 3.8);
        float p1 = eHue * (50000.0f / 13.0f) * viewingConditions.e * viewingConditions.c;
        float t = p1 * (float) Math.sqrt(a * a + b * b) / (u + 0.305f);
        float alpha = (float) Math.pow(t, 0.9) * (float) Math.pow(1.64 - Math.pow(0.29, viewingConditions.f), 0.73);
        float c = alpha * (float) Math.sqrt(j / 100.0);
        float m = c * viewingConditions.i;
        float s = 50.0f * (float) Math.sqrt((alpha * viewingConditions.d) / (viewingConditions.a + 4.0f));
        // A j of 50 gives J* = 85 / 1.35, about 62.96.
        float jstar = (1.7f * j) / (1.0f + 0.007f * j);
        // An m of 0 gives M* of 0, so a* and b* are both 0.
        float mstar = (float) Math.log(1.0f + 0.0228f * m) * 43.85965f;
        float astar = mstar * (float) Math.cos(hueRadians);
        float bstar = mstar * (float) Math.sin(hueRadians);
        return new a_2(hue, c, j, q, m, s, jstar, astar, bstar);
    }

    // lightness J, chroma and hue in degrees under the viewing conditions i_2.k
    public static a_2 b(float j, float c, float h) {
        i_2 viewingConditions = i_2.k;
        float q = (4.0f / viewingConditions.d) * (float) Math.sqrt(j / 100.0) * (viewingConditions.a + 4.0f) * viewingConditions.i;
        float m = c * viewingConditions.i;
        // J must be above 0 here. At 0, alpha and s come out infinite or NaN.
        float alpha = c / (float) Math.sqrt(j / 100.0);
        float s = 50.0f * (float) Math.sqrt((alpha * viewingConditions.d) / (viewingConditions.a + 4.0f));
        float hueRadians = h * 3.1415927f / 180.0f;
        float jstar = (1.7f * j) / (1.0f + 0.007f * j);
        float mstar = (float) Math.log(1.0 + 0.0228 * m) * 43.85965f;
        float astar = mstar * (float) Math.cos(hueRadians);
        float bstar = mstar * (float) Math.sin(hueRadians);
        return new a_2(h, c, j, q, m, s, jstar, astar, bstar);
    }

    // back to an ARGB color under the given viewing conditions
    public int c(i_2 viewingConditions) {
        float alpha;
        // Zero chroma or zero J sets alpha to 0 instead of dividing by the square root of 0.
        if (this.b == 0.0 || this.c == 0.0) {
            alpha = 0f;
        } else {
            alpha = this.b / (float) Math.sqrt(this.c / 100.0);
        }

        // 1.1111 is 1 / 0.9, which undoes the pow(t, 0.9) in a().
        float t = (float) Math.pow(alpha / Math.pow(1.64 - Math.pow(0.29, viewingConditions.f), 0.73), 1.1111111111111112);
        float hRad = this.a * 3.1415927f / 180.0f;

        float eHue = 0.25f * (float) (Math.cos(2.0 + hRad) + 3.8);
        // This inverts j = 100 * (ac / a)^(d * j) from a() to recover the achromatic value.
        float ac = viewingConditions.a * (float) Math.pow(this.c / 100.0, 1.0 / viewingConditions.d / viewingConditions.j);
        float p1 = eHue * (50000.0f / 13.0f) * viewingConditions.e * viewingConditions.c;
        float p2 = ac / viewingConditions.b;

        float gamma = (23.0f * (p2 + 0.305f) * t) / (23.0f * p1 + 11.0f * t * (float) Math.cos(hRad) + 108.0f * t * (float) Math.sin(hRad));
        float b = gamma * (float) Math.cos(hRad);
        float g = gamma * (float) Math.sin(hRad);
        float r = (460.0f * p2 + 451.0f * b + 288.0f * g) / 1403.0f;
        float gA = (460.0f * p2 - 891.0f * b - 261.0f * g) / 1403.0f;
        float bA = (460.0f * p2 - 220.0f * b - 6300.0f * g) / 1403.0f;

        // A magnitude above 400 makes the denominator negative, and max clamps that result to 0.
        float rCScaled = (float) Math.max(0.0, 27.13 * Math.abs(r) / (400.0 - Math.abs(r)));
        // 2.381 is 1 / 0.42, which undoes the compression exponent in a().
        float rF = Math.signum(r) * (100.0f / viewingConditions.h) * (float) Math.pow(rCScaled, 2.380952380952381);
        float gCScaled = (float) Math.max(0.0, 27.13 * Math.abs(gA) / (400.0 - Math.abs(gA)));
        float gF = Math.signum(gA) * (100.0f / viewingConditions.h) * (float) Math.pow(gCScaled, 2.380952380952381);
        float bCScaled = (float) Math.max(0.0, 27.13 * Math.abs(bA) / (400.0 - Math.abs(bA)));
        float bF = Math.signum(bA) * (100.0f / viewingConditions.h) * (float) Math.pow(bCScaled, 2.380952380952381);

        float[] rgbD = viewingConditions.g;
        // This divides out the same rgbD factors that a() multiplied in.
        float rFD = rF / rgbD[0];
        float gFD = gF / rgbD[1];
        float bFD = bF / rgbD[2];
        float[][] matrix = d3.f_2.f;

        float xC = matrix[0][0] * rFD + matrix[0][1] * gFD + matrix[0][2] * bFD;
        float yC = matrix[1][0] * rFD + matrix[1][1] * gFD + matrix[1][2] * bFD;
        float zC = matrix[2][0] * rFD + matrix[2][1] * gFD + matrix[2][2] * bFD;

        return b0.a_2.a(xC, yC, zC);
    }
}
