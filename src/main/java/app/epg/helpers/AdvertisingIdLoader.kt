/*
 * Fetches advertising-id info from Play services with the holder's context. The call blocks, so it
 * must run off the main thread, and it throws when Play services are unavailable or I/O fails.
 */
package app.epg.helpers

import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import java.io.IOException
import java.util.concurrent.Callable

class AdvertisingIdLoader(private val adIdHolder: AdvertisingIdHolder) : Callable<AdvertisingIdClient.Info> {
    @Throws(GooglePlayServicesNotAvailableException::class, IOException::class)
    override fun call(): AdvertisingIdClient.Info {
        return AdvertisingIdClient.getAdvertisingIdInfo(adIdHolder.context)
    }
}
