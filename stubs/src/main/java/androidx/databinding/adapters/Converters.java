// Stand-in for androidx.databinding.adapters.Converters (data-binding adapters, not served).
package androidx.databinding.adapters;

import android.graphics.drawable.ColorDrawable;

public class Converters {
    /** A colour int bound where a Drawable is expected becomes a solid ColorDrawable. */
    public static ColorDrawable convertColorToDrawable(int color) {
        return new ColorDrawable(color);
    }
}
