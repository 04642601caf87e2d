/*
 * Works out from the launching Intent whether the details screen should start playback, close when
 * playback ends, which content to play and where to seek. parseIntent reads the extras first. A
 * deep link whose first path segment is "play" can then force playback and override the seek
 * position, unless the screen was reopened from recents. When intentConsumed is true, the
 * should_start_playback extra cannot start playback again. updateContentToPlay leaves out shared
 * references.
 */
package app.details.network

import android.content.Intent
import app.DetailsLogTag
import app.playback.resume.CollectionUtils
import app.remotelog.EventTracker
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.event.EventConstants

class PlaybackDetailsViewModel {
  var shouldStartPlayback: Boolean = false
  var closeDetailsOnPlaybackEnded: Boolean = false
  var contentToPlay: ContentData? = null
  /** Where to start playing (seconds): the extra, or the link's seekPosition; 0 for the default. */
  var seekPosition: Long = 0

  var intentConsumed: Boolean = false

  fun updateContentToPlay(contentData: ContentData?) {
    // The refType comparison ignores case, so "Shared_Ref" also clears contentToPlay; a null item
    // clears it too.
    if (contentData == null || "shared_ref".equals(contentData.refType, ignoreCase = true)) {
      contentToPlay = null
    } else {
      contentToPlay = contentData
    }
  }

  fun parseIntent(intent: Intent?) {
    // A consumed intent makes this false whatever the extra says, although a later "play" deep
    // link can still set it true.
    shouldStartPlayback = if (intentConsumed) false else
        intent?.getBooleanExtra("should_start_playback", false) ?: false

    // This flag only ever turns on: once an intent sets it, later intents without the extra leave
    // it true.
    closeDetailsOnPlaybackEnded = closeDetailsOnPlaybackEnded ||
        (intent?.getBooleanExtra("close_details_on_playback_ended", false) ?: false)

    // The seek position is overwritten on every call and falls back to 0 without an intent or
    // extra; the Int extra is widened to Long.
    seekPosition = (intent?.getIntExtra("media_last_seek_position", 0)
            ?: 0).toLong()

    // This reset runs after shouldStartPlayback is computed, so the old consumed value still
    // governs this call.
    if (intent != null) {
      intentConsumed = false
    }

    val data = intent?.data
    if (data != null) {
      val pathSegments = CollectionUtils.safeList(data.pathSegments)
      if (!CollectionUtils.isNullOrEmpty(pathSegments)) {
        // At least two segments are needed, but only the first is checked, so a path like
        // /play/123 matches and /play alone does not.
        if (pathSegments.size >= 2) {
          if (intent!!.flags and Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY != 0) {
            // Reopened from recent apps: the deep link must not start playback again
            EventTracker.getInstance().log(DetailsLogTag.TAG, EventConstants.LogLevel.DEBUG, "Launched from recents so not looking for playback options ")
          } else if ("play" == pathSegments[0]) {
            // This overrides a consumed intent, because the deep link is checked after the extras.
            shouldStartPlayback = true

            // With a URI ending in ?seekPosition=90, seekPosition becomes 90 and replaces the
            // extra's value. A value such as "abc" keeps the extra's value.
            val seekPositionParam = data.getQueryParameter("seekPosition")

            if (seekPositionParam != null) {
              try {
                // A bad value is logged without blocking playback.
                seekPosition = seekPositionParam.toLong()
              } catch (e: NumberFormatException) {
                EventTracker.getInstance().log(DetailsLogTag.TAG, EventConstants.LogLevel.ERROR, e.message)
              }

            }
          }
        }
      }
    }
  }

  /**
   * Only the playback flag and the content are printed; the seek position and close flag are left
   * out.
   */
  override fun toString(): String {
    return StringBuilder().apply {
      append("PlaybackDetailsViewModel: ")
      append("shouldStartPlaybackImmediately?:").append(shouldStartPlayback)
      append(", ")
      append("contentToPlay?:").append(contentToPlay)
    }.toString()
  }
}
