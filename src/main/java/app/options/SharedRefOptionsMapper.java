/*
 * Casts the shared reference to ContentData, asks PlaybackPolicy for its playable shared items,
 * and emits them as a single list.
 */
package app.options;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.models.StartOverPlaybackOptionModel;
import com.symerex.client.rest.data.ProgramData;

import java.util.ArrayList;
import java.util.List;

import app.playback.policy.PlaybackPolicy;
import rx.Observable;
import rx.functions.Func1;

/**
 * Maps the details of the live program's shared reference to its playable items, leaving out the
 * live program itself.
 */
public final class SharedRefOptionsMapper<T> implements Func1<T, Observable<List<ContentData>>> {
    public final StartOverPlaybackOptionModel optionModel;
    public final ProgramData programData;

    public SharedRefOptionsMapper(StartOverPlaybackOptionModel optionModel, ProgramData programData) {
        this.optionModel = optionModel;
        this.programData = programData;
    }

    @Override
    public Observable<List<ContentData>> call(T sharedRef) {
        List<ContentData> options = new ArrayList<>();
        for (ContentData item : PlaybackPolicy.getPlayableSharedItems((ContentData) sharedRef)) {
            // Items without programData are always kept; the others are dropped only when their
            // program id equals programData.id. For example, with a live program A and items A and
            // B, only B remains. A null programData.id makes equals throw.
            if (item.programData == null || !programData.id.equals(item.programData.id)) {
                options.add(item);
            }
        }
        // Emits the filtered list once, possibly empty.
        return Observable.just(options);
    }
}
