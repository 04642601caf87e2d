/*
 * Stores the id of each AdvertisingIdClient.Info item into the holder; any other item type throws
 * ClassCastException.
 */
package app.epg.helpers

import com.google.android.gms.ads.identifier.AdvertisingIdClient

class AdIdStoreAction<T>(private val adIdHolder: AdvertisingIdHolder) : rx.functions.Action1<T> {
    override fun call(advertisingIdInfo: T) {
        adIdHolder.advertisingId = (advertisingIdInfo as AdvertisingIdClient.Info).id
    }
}
