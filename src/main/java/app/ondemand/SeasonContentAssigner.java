/*
 * Files each content item into its owner's per-season list, keyed by the program's season_number;
 * items with no program data, or whose season number has no text, are dropped silently.
 */
package app.ondemand;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.rest.data.ProgramData;

import app.playback.resume.CollectionUtils;

import java.util.List;

import rx.functions.Action1;

public final class SeasonContentAssigner implements Action1<ContentData> {
    public final RecordingSeasons owner;

    @Override
    public final void call(ContentData content) {
        RecordingSeasons owner = this.owner;
        ProgramData programData = content.programData;
        if (programData != null) {
            String key = programData.season_number;
            if (CollectionUtils.hasText(key)) {
                // addSeason creates an empty list only for a new key, so the get below always
                // returns a list, and repeated items of one season share it.
                owner.addSeason(key);

                List<ContentData> seasonData = owner.seasonsByKey.get(key);
                seasonData.add(content);
            }
        }
    }

    public SeasonContentAssigner(RecordingSeasons owner) {
        this.owner = owner;
    }
}
