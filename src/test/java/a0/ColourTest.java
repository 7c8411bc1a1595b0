/*
 * Checks the CAM16 round trip: pure red's hue, chroma and J, and that fromColor() or fromJch()
 * followed by viewed(DEFAULT) gives back the same ARGB.
 */
package a0;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ColourTest {

    @Test
    public void convertsToAppearanceAndBack() {
        CamColor red = CamColor.fromColor(0xFFFF0000);
        assertEquals(27.41f, red.hue, 0.01f);
        assertEquals(113.36f, red.chroma, 0.01f);
        assertEquals(46.45f, red.j, 0.01f);
        assertEquals(0xFFFF0000, CamColor.fromJch(red.j, red.chroma, red.hue).viewed(ViewingConditions.DEFAULT));
        // Grey, blue and a green must also come back exactly once rounded to 8 bits.
        for (int argb : new int[] {0xFFFF0000, 0xFF808080, 0xFF0000FF, 0xFF00C853}) {
            assertEquals(argb, CamColor.fromColor(argb).viewed(ViewingConditions.DEFAULT));
        }
    }
}
