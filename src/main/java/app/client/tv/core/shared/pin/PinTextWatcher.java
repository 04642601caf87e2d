/*
 * Only afterTextChanged acts. After each edit it redraws the digit boxes and, when the text length
 * equals the view's digit count, passes the PIN to the view's listener.
 */
package app.client.tv.core.shared.pin;

import android.text.Editable;
import android.text.TextWatcher;

import com.symerex.client.connect.core.parental.CustomPinEditTextView;

/**
 * Follows the typed PIN: the digit boxes show it, and the listener hears the PIN once every digit
 * is typed.
 */
public class PinTextWatcher implements TextWatcher {
    private final CustomPinEditTextView view;

    public PinTextWatcher(CustomPinEditTextView view) {
        this.view = view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        PinDigits.update(view);
        // The test is for an exact length, so the listener is told again each time an edit lands
        // on a full PIN, e.g. after one of 4 digits is deleted and retyped.
        if (s.length() == view.digits && view.onPinEnteredListener != null) {
            view.onPinEnteredListener.onPinEntered(s.toString());
        }
    }
}
