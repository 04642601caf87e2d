/*
 * Redraws the digit boxes of a PIN view from its inner input's current text. The text watcher and
 * the focus listener both call update, so the boxes follow every edit and every focus change. Each
 * child at an index below the digit count is taken to be a TextView box.
 */
package app.client.tv.core.shared.pin;

import android.text.Editable;
import android.widget.TextView;

import com.symerex.client.connect.core.parental.CustomPinEditTextView;

/**
 * Shows the typed PIN in the digit boxes: a mask character for each typed digit (the digit itself
 * when the mask is empty), and the box of the next digit selected while the input has focus.
 */
final class PinDigits {
    private PinDigits() {
    }

    static void update(CustomPinEditTextView view) {
        Editable text = view.getText();
        // A null text counts as zero typed digits, so every box is cleared and charAt is never
        // reached.
        int length = text == null ? 0 : text.length();
        boolean focused = view.pinEditText.hasFocus();
        // Clamped to the last box: with 4 digits and 4 typed, min(4, 3) = 3, so the last box stays
        // selected and no index past the end is used.
        int current = Math.min(length, view.digits - 1);
        for (int index = 0; index < view.digits; index++) {
            TextView digit = (TextView) view.getChildAt(index);
            if (index < length) {
                digit.setText(view.mask.isEmpty() ? String.valueOf(text.charAt(index)) : view.mask);
            } else {
                digit.setText("");
            }
            digit.setSelected(focused && index == current);
        }
    }
}
