/*
 * Static helper that is never instantiated. It reads a content item's shared reference and returns
 * the first non-zero running time among its member assets.
 */
package app.client.connect.core;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.rest.data.sharedref.SharedRef;
import com.symerex.client.rest.data.sharedref.SharedRefMemberAsset;

/**
 * Values of content items that are worked out from their members.
 */
public final class ContentHelper {
    private ContentHelper() {
    }

    /**
     * The running time (seconds) of a collection such as a shared reference: that of its first
     * member, airing or video, that has one; 0 when none has.
     */
    public static long getCollectionDuration(ContentData content) {
        // Any other kind of shared reference, or none at all, gives 0.
        if (content.sharedRef instanceof SharedRef) {
            for (SharedRefMemberAsset member : ((SharedRef) content.sharedRef).assets) {
                long duration = 0L;
                // When a member's asset has a program, that duration is used and the video's is
                // not read, even if the program's is 0.
                if (member.asset != null && member.asset.program != null) {
                    duration = member.asset.program.duration;
                } else if (member.asset != null && member.asset.vod != null) {
                    duration = member.asset.vod.duration;
                }
                // Members with no asset or a zero duration are skipped; for example, durations 0,
                // 0, 1800 give 1800.
                if (duration != 0L) {
                    return duration;
                }
            }
        }
        return 0L;
    }
}
