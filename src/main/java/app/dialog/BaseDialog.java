/*
 * Creates a Dialog with the platform's black full-screen theme, which has no title bar.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;

/**
 * A dialog covering the whole TV screen.
 */
public class BaseDialog extends Dialog {
    public BaseDialog(Activity activity) {
        super(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }
}
