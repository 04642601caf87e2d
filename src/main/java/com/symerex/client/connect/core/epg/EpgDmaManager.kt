/*
 * Decides which regions make up the programme guide lineup and whether a channel or content item
 * belongs to it. Region lists start with "national" and add one more region. That region comes
 * from the IP location or from the active profile, depending on the getter and on the mode set by
 * setDmaMode. The channel checks look up a channel id through an EpgManager. The asset check runs
 * that test over each asset of a shared reference and can cache results per channel in a map the
 * caller supplies.
 */
package com.symerex.client.connect.core.epg

import app.config.ConfigResolver
import app.di.providers.AppComponentImpl
import app.epg.guide.EpgManager
import app.location.IpLocationManager
import app.remotelog.EventTracker
import app.epg.helpers.PreferenceStore
import app.playback.resume.CollectionUtils
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.event.EventConstants
import com.symerex.client.connect.core.login.ProfileManager

class EpgDmaManager(
    private val ipLocationManager: IpLocationManager,
    private val profileManager: ProfileManager,
    private val sharedPrefsManager: PreferenceStore
) {

    private var dmaSwitch: EpgDmaSwitch = EpgDmaSwitch.NONE
    private val preferredRegions = mutableListOf<String>()
    private var epgState: EpgState = EpgState.Inactive
    private var dmaMode: EpgDmaMode = EpgDmaMode.Default
    @JvmField var enabled = false

    enum class EpgState {
        Active,
        BackStack,
        Inactive
    }

    enum class EpgDmaMode {
        Default,
        HomeLineUp,
        LocalLineUp
    }

    enum class EpgDmaSwitch {
        NONE,
        IM_TO_OOM,
        OOM_TO_OOM,
        OOM_TO_IM
    }

    /**
     * Built fresh on each read. The IP region is used when it is non-null and non-empty, and the
     * active profile region otherwise, so the list always has two entries, e.g. [national,
     * <profile region>] when no IP region is known.
     */
    val preferredUserRegions: List<String> get() {
        val regions = mutableListOf<String>()
        regions.add("national")
        checkIpLocation()
        val ipLocationRegion = ipLocationManager.location.regionName
        if (ipLocationRegion == null || ipLocationRegion.isEmpty()) {
            val region = profileManager.getActiveProfileRegion()
            regions.add(region)
        } else
            regions.add(ipLocationRegion.toString())

        return regions
    }

    /**
     * Recomputes preferredUserRegions on every read and passes the list to
     * CollectionUtils.listToSortedCSV.
     */
    val preferredUserRegionsCsv: String
        get() {
            return CollectionUtils.listToSortedCSV(preferredUserRegions)
        }

    /**
     * Unlike preferredUserRegions, the IP region is used only in LocalLineUp mode, and a null or
     * empty IP region adds nothing, leaving just [national]; HomeLineUp and Default both add the
     * active profile region.
     */
    val lineupRegions: List<String> get() {
        val regions = mutableListOf<String>()
        regions.add("national")
        when(dmaMode) {
            EpgDmaMode.HomeLineUp -> {
                regions.add(profileManager.getActiveProfileRegion())
            }
            EpgDmaMode.LocalLineUp -> {
                val ipLocationRegion = ipLocationManager.location.regionName
                if (ipLocationRegion != null && ipLocationRegion.isNotEmpty())
                    regions.add(ipLocationRegion.toString())
            }
            EpgDmaMode.Default -> {
                regions.add(profileManager.getActiveProfileRegion())
            }
        }

        return regions
    }

    fun checkIpLocation(): Boolean {
        if (!ConfigResolver.settings.locationCheck())
            return false
        return false
    }

    /**
     * Stores the state and logs it to EventTracker at INFO level under this class's tag.
     */
    fun setEpgState(state: EpgState) {
        epgState = state
        EventTracker.getInstance().log(TAG, EventConstants.LogLevel.INFO, "Current EPG State is $state")
    }

    fun setDmaMode(dmaMode: EpgDmaMode) {
        this.dmaMode = dmaMode
    }

    /**
     * A null or empty id counts as part of the lineup. Otherwise the result depends only on
     * whether the loader finds the channel in its Default-mode lookup, whatever dmaMode is set
     * here.
     */
    fun shouldConsiderChannelForCurrentLineup(channelId: String?, epgDataLoader: EpgManager): Boolean {
        if (channelId == null || channelId.isEmpty()) {
            return true
        }
        epgDataLoader.epgDmaManager.checkIpLocation()
        // Only channels known to the loader in the default lineup are considered
        val channel = epgDataLoader.getChannelById(channelId, EpgDmaMode.Default)
        channel?.let {
            checkIpLocation()
            return true
        }
        return false
    }

    /**
     * For a SHARED_REF item, returns true at the first asset whose channel passes, and false when
     * there are no assets or none pass; any other type is judged by its own channel id.
     */
    fun shouldConsiderAssetsForCurrentLineup(contentData: ContentData, shouldProcessDict: MutableMap<String, Boolean>?): Boolean {
        if (ContentData.Type.SHARED_REF == contentData.type) {
            val assets = contentData.sharedRefAssets
            if (assets.isEmpty()) {
                return false
            }
            for (asset in assets) {
                // Only PROGRAM assets use the map, keyed by channel id. With two program assets on
                // channel A, the loader is queried once and the second asset reuses the stored
                // result; other asset types, or a null map, are checked directly every time.
                val shouldConsiderAssociatedChannel: Boolean = if(shouldProcessDict!= null && ContentData.Type.PROGRAM == asset.type){
                    val channelProcessed = shouldProcessDict[asset.channelId]
                    if(channelProcessed != null)
                        channelProcessed
                    else{
                        val localProcess = shouldConsiderAssociatedChannelForCurrentLineup(this, asset)
                        // Writes into the caller's map, so results carry over to later calls that
                        // pass the same map.
                        shouldProcessDict.put(asset.channelId, localProcess)
                        localProcess
                    }
                } else{
                    shouldConsiderAssociatedChannelForCurrentLineup(this, asset)
                }
                if (shouldConsiderAssociatedChannel) {
                    return true
                }
            }
        } else {
            return shouldConsiderAssociatedChannelForCurrentLineup(this, contentData)
        }
        return false
    }

    /**
     * Plain negation of the companion check, using its default EpgManager.
     */
    fun shouldSkipAssociatedChannelForCurrentLineup(contentData: ContentData)
            = !shouldConsiderAssociatedChannelForCurrentLineup(this, contentData)


    fun isIpLocationAvailable(): Boolean {
        ConfigResolver.settings.locationCheck()
        return false
    }

    companion object {
        private val TAG = EpgDmaManager::class.java.simpleName

        /**
         * The default loader comes from AppManager.component, which must be an
         * AppComponentImpl.ServiceComponentImpl or the cast throws ClassCastException. Only
         * contentData.channelId is used in the check.
         */
        @JvmStatic
        fun shouldConsiderAssociatedChannelForCurrentLineup(epgDmaManager: EpgDmaManager, contentData: ContentData,
                                                            epgDataLoader: EpgManager
                                                            = (AppManager.component as AppComponentImpl.ServiceComponentImpl)
                                                                    .epgManager)
                = epgDmaManager.shouldConsiderChannelForCurrentLineup(
            contentData.channelId, epgDataLoader)
    }
}
