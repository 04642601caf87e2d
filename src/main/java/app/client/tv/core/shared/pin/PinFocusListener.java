/*
 * On every focus change of the inner input, redraws the digit boxes, then forwards the change to
 * the view's own listener. It passes the composite PIN view, not the inner input that changed.
 */
package app.client.tv.core.shared.pin;

import android.view.View;

import com.symerex.client.connect.core.parental.CustomPinEditTextView;

/**
 * Follows the focus of the PIN input: the next digit's box shows selected while it has focus, and
 * the view's own focus listener is told, with the view.
 */
public class PinFocusListener implements View.OnFocusChangeListener {
    private final CustomPinEditTextView view;

    public PinFocusListener(CustomPinEditTextView view) {
        this.view = view;
    }

    @Override
    public void onFocusChange(View input, boolean hasFocus) {
        PinDigits.update(view);
        if (view.focusChangeListener != null) {
            view.focusChangeListener.onFocusChange(view, hasFocus);
        }
    }
}
