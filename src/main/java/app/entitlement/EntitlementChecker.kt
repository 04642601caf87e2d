/*
 * Decides whether content, or a single offer id, counts as purchased by looking offers up in the
 * VendingManager. The content check returns false first for null or when the forced-not-purchased
 * config flag is set. It then picks a strategy by content type: the offer list, the channel model,
 * shared reference assets and recordings, or the item's own offer.
 */
package app.entitlement

import app.ContentDataSourceFactory
import app.config.ConfigResolver
import com.infinitylink.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentData.Type.*
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.rest.data.OfferInfo
import com.symerex.client.vending.VendingManager

/**
 * Determines whether a [ContentData] is entitled (purchased).
 */
object EntitlementChecker {

    @JvmStatic
    fun isPurchased(data: ContentData?): Boolean {
        if (data == null) {
            return false
        }

        // A missing config value resolves to false, so only an explicit true forces every content
        // item to report not purchased.
        val overridden = ConfigResolver.resolve(R.string.pref_force_not_purchased) ?: false
        if (overridden) {
            return false
        }

        return when (data.type) {
            CONTAINER_BOOK -> anyOfferPurchased(data.offerInfos)
            RECORDING -> anyOfferPurchased(data.offerInfos)
            CHANNEL -> {
                // Prefers the offers of the channel held in the app models, converted through
                // ContentDataSourceFactory, and falls back to the item's own offer list only when
                // no channel has this id.
                AppManager.getModels().let {
                    val channel = it.channels.getChannel(data.id)
                    if (channel != null) {
                        anyOfferPurchased(ContentDataSourceFactory.fromChannel(channel).offerInfos)
                    } else {
                        anyOfferPurchased(data.offerInfos)
                    }

                }
            }
            SHARED_REF -> {
                // Recurses into each shared reference asset and stops at the first purchased one.
                val nowRecording = data.sharedRefAssets.firstOrNull { isPurchased(it) }
                if (nowRecording != null) {
                    true
                } else {
                    // No entitled ref asset; fall back to recordings with this shared id
                    !RecordingManager.getRecordingIdsBySharedRef(data.sharedRefId).isEmpty()
                }
            }
            // A series that needs no purchase counts as entitled even without offers.
            SERIES -> if (data.requiresPurchase) {
                anyOfferPurchased(data.offerInfos)
            } else {
                true
            }
            VOD -> if (data.offer != null) {
                data.offer?.isPurchased ?: false
            } else {
                anyOfferPurchased(data.offerInfos)
            }
            ACCOUNT,
            REF_ASSET,
            INSTANCE,
            EPISODE -> data.offer?.isPurchased ?: false
            else -> data.offer?.isPurchased ?: false
        }
    }

    /**
     * The offer with this id is purchased; a null id, or an offer unknown to the vending manager,
     * is not.
     */
    @JvmStatic
    fun isPurchased(offerId: String?): Boolean {
        val offer = if (offerId == null) null else VendingManager.getInstance().getOffer(offerId)
        return offer != null && offer.isPurchased
    }

    /**
     * True when at least one listed offer is known to the vending manager and purchased; a null or
     * empty list gives false, and unknown offer ids are skipped.
     */
    private fun anyOfferPurchased(offerInfos: List<OfferInfo>?): Boolean {
        if (offerInfos.isNullOrEmpty()) {
            return false
        }

        return offerInfos.any {
            val offer = VendingManager.getInstance().getOffer(it.offer_id)
            offer != null && offer.isPurchased
        }
    }
}
