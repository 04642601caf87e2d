/*
 * Static defaults a delegate can return from getSpanSize and shouldShowDivider. The delegate
 * argument is never read, so every delegate gets one column and no divider.
 */
package app.ui.delegate;

/**
 * The values an {@link ItemDelegate} gives when it has none of its own.
 */
public final class ItemDelegateDefaults {
    private ItemDelegateDefaults() {
    }

    /**
     * A row takes one column.
     */
    public static int getSpanSize(ItemDelegate<?, ?> delegate) {
        return 1;
    }

    /**
     * No divider.
     */
    public static boolean shouldShowDivider(ItemDelegate<?, ?> delegate) {
        return false;
    }
}
