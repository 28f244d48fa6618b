/*
 * Stand-in for StyleableToast (com.muddzdev.styleabletoast), which no registry here serves: it
 * shows a plain long Toast with the text. Only the members the app calls are here.
 */
package com.muddzdev.styleabletoast;

import android.content.Context;
import android.widget.Toast;

public class StyleableToast {
    private final Toast toast;

    private StyleableToast(Toast toast) {
        this.toast = toast;
    }

    /** The style resource is taken as the real library takes it, and not applied. */
    public static StyleableToast makeText(Context context, String text, int style) {
        return new StyleableToast(Toast.makeText(context, text, Toast.LENGTH_LONG));
    }

    public void show() {
        toast.show();
    }
}
