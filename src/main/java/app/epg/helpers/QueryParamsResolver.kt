/*
 * Rewrites a query-parameter map in place, replacing each value that is exactly one brace-wrapped
 * placeholder with a live value from app-wide sources such as AppManager, TimeUtils and
 * ContentDataSourceFactory. If a placeholder resolves to null, or no branch recognises it, its key
 * is removed. Values that are not a lone placeholder stay untouched.
 */
package app.epg.helpers

import app.ContentDataSourceFactory
import app.di.providers.AppComponentImpl
import app.playback.resume.CollectionUtils
import app.util.TimeUtils
import com.symerex.client.connect.core.AppManager

class QueryParamsResolver {

    fun resolvePlaceholders(queryParamsMap: HashMap<String, String>) {
        // Only a whole-value match counts: "{DEVICE}" qualifies, but "x{DEVICE}" and "{A-B}" do
        // not.
        val pattern = "^\\{\\w+\\}$".toRegex()
        // Iterates a copy so the original map can be updated and shrunk during the loop without a
        // ConcurrentModificationException.
        for ((key, value) in HashMap<String, String>(queryParamsMap)) {
            if (value.matches(pattern)) {
                var newValue: String? = null
                when (value) {
                    "{TIMEZONE}" -> {
                        // With timezone support off, newValue stays null and the parameter is
                        // dropped.
                        if (AuthModeHelper.isTimezoneEnabled()) {
                            newValue = TimeUtils.getTimeZoneId()
                        }
                    }
                    "{DRM_RIGHTS}" -> newValue = AppManager.getDrmRights()
                    "{PARENTAL_RATING}", "{CHILD_PROTECTION_RATING}" -> {
                        val childProtectionParam = FilterParams.getChildProtectionRatingParam()
                        if (CollectionUtils.isNotEmpty(childProtectionParam)) {
                            newValue = childProtectionParam
                        }
                    }
                    "{REGIONS}", "{REGION}" -> newValue = (AppManager.appComponent as AppComponentImpl.ServiceComponentImpl).profileManager.userRegions
                    "{DEVICE}" -> newValue = AppManager.getDevice()
                    "{NOW_STARTTIME}" -> newValue = TimeUtils.subtractMinutes(TimeUtils.now(), 5).toString()
                    "{CATCHUP_TIMESLICE}" -> newValue = ContentDataSourceFactory.getCatchupTimeslice().toString()
                    "{UPCOMING_TIMESLICE}" -> newValue = ContentDataSourceFactory.getUpcomingTimeslice().toString()
                    "{FULL_CATALOG_TIMESLICE}" -> {
                        // This is the sum of both windows: for example, a catchup slice of 3600
                        // and an upcoming slice of 7200 give "10800".
                        val timeSlice = (ContentDataSourceFactory.getCatchupTimeslice() + ContentDataSourceFactory.getUpcomingTimeslice()).toString()
                        newValue = timeSlice
                    }
                    "{CATCHUP_STARTTIME}" -> newValue = ContentDataSourceFactory.getCatchupStartTime().toString()
                    "{LIVE_TIMESLICE}" -> newValue = LIVE_NOW_TIMESLICE.toString()
                    "{OFFER_ID}", "{OFFER_IDS}" -> {
                        val offerId = FilterGenreStore.getOfferIds()
                        if (CollectionUtils.hasElements(offerId)) {
                            newValue = CollectionUtils.join(offerId)
                        } else {
                            newValue = null
                        }
                    }
                }
                // This also covers unknown placeholders: "{FOO}" matches the pattern, hits no
                // branch and is removed.
                if (newValue != null) {
                    queryParamsMap[key] = newValue
                } else { // null value
                    queryParamsMap.remove(key)
                }
            }
        }
    }

    companion object {
        private const val LIVE_NOW_TIMESLICE = 300L
    }
}
