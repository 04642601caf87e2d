/*
 * Focuses the inner PIN input, then asks the input method service to show the soft keyboard for
 * it. As a Runnable, it can be posted to run later on the view's thread.
 */
package app.client.tv.core.shared.pin;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.symerex.client.connect.core.parental.CustomPinEditTextView;

/**
 * Moves the focus to the PIN input and opens the keyboard for it.
 */
public class RequestFocusRunnable implements Runnable {
    private final CustomPinEditTextView view;

    public RequestFocusRunnable(CustomPinEditTextView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // The input is focused first, so the keyboard request is made for the view that now has
        // focus.
        view.pinEditText.requestFocus();
        InputMethodManager input = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // When the service is absent, the keyboard step is skipped and the focus still moves.
        if (input != null) {
            input.showSoftInput(view.pinEditText, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
