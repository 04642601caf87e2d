/*
 * Pairs a context with an advertising id that stays null until the public field is assigned.
 */
package app.epg.helpers;

import android.content.Context;

/**
 * The device's advertising id, once loaded from Google Play services with the context.
 */
public class AdvertisingIdHolder {
    public final Context context;
    public String advertisingId;

    public AdvertisingIdHolder(Context context) {
        this.context = context;
    }
}
