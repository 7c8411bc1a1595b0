/*
 * Looks up a font resource through the context's resources and returns its Typeface.
 */
package fonts;

import android.content.Context;
import android.graphics.Typeface;

public class FontLoader {

    // The Typeface of a font resource (R.font.*)
    public static Typeface load(Context context, int fontResId) {
        return context.getResources().getFont(fontResId);
    }
}
