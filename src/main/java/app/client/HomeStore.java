/*
 * Holds only the Context that the home screen store works with.
 */
package app.client;

import android.content.Context;

/**
 * App-wide store of the home screen, kept in the app's context.
 */
public final class HomeStore {
    private final Context context;

    public HomeStore(Context context) {
        this.context = context;
    }
}
