// Stand-in for StyleableToast (com.muddzdev.styleabletoast, not served): a plain android.widget.Toast.
package com.muddzdev.styleabletoast;

import android.content.Context;
import android.widget.Toast;

public class StyleableToast {
    private final Toast toast;

    private StyleableToast(Toast toast) {
        this.toast = toast;
    }

    /** The style resource is not applied: the toast has the platform's look. */
    public static StyleableToast makeText(Context context, String text, int duration, int style) {
        return new StyleableToast(Toast.makeText(context, text, duration));
    }

    public void show() {
        toast.show();
    }
}
