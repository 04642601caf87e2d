/*
 * Rx Func1 that takes a SeasonData and returns a Single of its items mapped by an EpisodePicker
 * made for the series of the first item.
 */
package app.ondemand;

import com.symerex.client.connect.core.datasources.ContentData;

import app.playback.resume.CollectionUtils;

import java.util.List;

import rx.Single;
import rx.functions.Func1;

/**
 * Picks the current episode of a series from its latest episodes: the first purchased one in
 * episode order, or the first one.
 */
public final class EpisodeListMapper implements Func1 {
    public static final EpisodeListMapper INSTANCE = new EpisodeListMapper();

    @Override
    public final Object call(Object value) {
        List<ContentData> items = ((SeasonData) value).items;
        // An empty item list gives "" as the series id.
        String seriesId = CollectionUtils.isEmpty(items) ? "" : items.get(0).seriesId;
        return Single.just(items).map(new EpisodePicker(seriesId));
    }
}
