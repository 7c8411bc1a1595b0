package a0;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ColourTest {

    @Test
    public void convertsToAppearanceAndBack() {
        a_2 red = a_2.a(0xFFFF0000);
        assertEquals(27.41f, red.a, 0.01f);
        assertEquals(113.36f, red.b, 0.01f);
        assertEquals(46.45f, red.c, 0.01f);
        assertEquals(0xFFFF0000, a_2.b(red.c, red.b, red.a).c(i_2.k));
        for (int argb : new int[] {0xFFFF0000, 0xFF808080, 0xFF0000FF, 0xFF00C853}) {
            assertEquals(argb, a_2.a(argb).c(i_2.k));
        }
    }
}
