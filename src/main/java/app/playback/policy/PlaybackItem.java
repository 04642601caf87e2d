/*
 * Carries one playback request: the content and media type fixed at creation, plus mutable fields
 * filled in later, such as the airing program, the program played from its buffer and the user's
 * recording. The getters choose among these fields in a fixed order, so their answers change as
 * the fields are filled in. The channel and availability checks build on those getters.
 */
package app.playback.policy;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.media.constants.MediaType;
import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.rest.data.Recording;

import app.epg.guide.Channel;

/**
 * One playback request: the content, the kind of media it plays as, the series or shared item it
 * belongs to, and the episode resolved to follow it.
 */
public class PlaybackItem {
    public final MediaType mediaType;
    public final ContentData content;
    public ContentData parentContent;
    public ContentData resolvedNextEpisode;

    public static final String TAG = "PlaybackItem";
    /**
     * Played from a buffer: a catch-up program or a recording played as catch-up.
     */
    public boolean isCatchup;
    /**
     * The program played: on a live channel the airing program, or the program played from its
     * buffer; null while unknown.
     */
    public ContentData catchupContent;
    /**
     * An ongoing recording switches to the live channel when seeking near the live point.
     */
    public boolean liveSwitchEnabled;
    /**
     * The live channel's airing program.
     */
    public final Schedule schedule = new Schedule();
    /**
     * The recording of the airing program, when the user has one.
     */
    public Recording recordingData;

    /**
     * Kept in its own object so the final schedule field never changes while its program is
     * replaced.
     */
    public static class Schedule {
        public ProgramData program;
    }

    public PlaybackItem(MediaType mediaType, ContentData content) {
        this.mediaType = mediaType;
        this.content = content;
    }

    /**
     * The content to play again for this request.
     */
    public ContentData toContentData() {
        return content;
    }

    /**
     * The order is: the buffered program first, then the schedule's airing program, then the
     * content's own program. For example, when catchupContent has no programData and a scheduled
     * program is set, the scheduled program wins.
     */
    public ProgramData getProgramData() {
        if (catchupContent != null && catchupContent.programData != null) {
            return catchupContent.programData;
        }
        if (schedule.program != null) {
            return schedule.program;
        }
        return content != null ? content.programData : null;
    }

    public ProgramData getProgram() {
        return getProgramData();
    }

    /**
     * A recording carried by the content wins; recordingData is only the fallback.
     */
    public Recording getRecording() {
        if (content != null && content.recording != null) {
            return content.recording;
        }
        return recordingData;
    }

    /**
     * The id of the channel the item plays on, or null for content without one.
     */
    public String getChannelRefId() {
        // Null when there is no content; otherwise whatever id the content reports.
        return content != null ? content.getChannelId() : null;
    }

    /**
     * Whether the channel keeps a buffer to pause and rewind the live stream in.
     */
    public boolean supportsTimeshift(Channel channel) {
        ProgramData program = getProgramData();
        // A missing channel always gives false, even when the program allows timeshift; otherwise
        // either the channel's flag or the program's flag is enough.
        return channel != null && (channel.data.is_timeshift_enabled
                || (program != null && program.is_timeshift_enabled));
    }

    /**
     * Whether the airing program of the channel is known, so the live stream can be shown from its
     * start.
     */
    public boolean isLiveAvailable(Channel channel) {
        // Also checks that the scheduled program belongs to this channel, so a schedule for
        // another channel counts as unavailable.
        return channel != null && schedule.program != null && channel.id.equals(schedule.program.channel_id);
    }

    /**
     * Whether the program played can be played again from its start.
     */
    public boolean isCatchupAvailable() {
        ProgramData program = getProgramData();
        // Either catch-up or start-over being allowed is enough; the program is chosen in the same
        // order as in getProgramData.
        return program != null && (program.is_catchup_enabled || program.is_startover_enabled);
    }

    /**
     * Whether the item plays on the channel.
     */
    public boolean matchesChannel(Channel channel) {
        // Content without a channel id never matches, because equals with a null argument is
        // false.
        return channel != null && channel.id.equals(getChannelRefId());
    }
}
