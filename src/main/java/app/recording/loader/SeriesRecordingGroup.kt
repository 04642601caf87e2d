/*
 * Builds one series' recording setup from its stored per-channel series recordings, one add call
 * per recording. Each add merges a recording's channel, all-channels flag, repeat flag and
 * post-roll option into the group. toString prints every field.
 */
package app.recording.loader

import com.symerex.client.rest.data.SeriesRecording

/**
 * The series recording of one series as the user sets it up: the channels it records on (or all
 * channels), whether repeat airings are recorded, and the recording option (the minutes recorded
 * past the end of each episode). The stored series recordings of a series, one per channel, are
 * added to build it back.
 */
class SeriesRecordingGroup(val seriesId: String) {
    val channelIds: MutableList<String> = ArrayList()
    var acrossAllChannels = false
    var allowRepeatRecording = false
    var recordingOption: Int? = null

    /**
     * Channels are added once each. The all-channels flag stays true once any recording sets it.
     * The repeat flag takes the last recording's value. The option keeps its old value when
     * post_roll_duration is null or not a number, so "5" sets 5 and "abc" changes nothing.
     */
    fun add(seriesRecording: SeriesRecording) {
        seriesRecording.channel_id?.let { if (!channelIds.contains(it)) channelIds.add(it) }
        if (seriesRecording.is_series_across_all_channels) acrossAllChannels = true
        allowRepeatRecording = seriesRecording.allow_repeat_recording
        seriesRecording.post_roll_duration?.toIntOrNull()?.let { recordingOption = it }
    }

    override fun toString(): String {
        return "SeriesRecordingGroup(seriesId=$seriesId, channelIds=$channelIds, acrossAllChannels=$acrossAllChannels, " +
                "allowRepeatRecording=$allowRepeatRecording, recordingOption=$recordingOption)"
    }
}
