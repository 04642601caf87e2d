/*
 * Exposes the PIN entry view's styleable attribute array, so code outside the resource package can
 * read its attributes.
 */
package app.client.tv.core.shared;

import com.infinitylink.tv.platform.R;

/**
 * The attributes of the PIN entry view, in the order it reads them (res/values/attrs.xml).
 */
public final class PinEditStyleable {
    public static final int[] PIN_EDIT_ATTRS = R.styleable.PinEditText;

    private PinEditStyleable() {
    }
}
