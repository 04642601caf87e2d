/*
 * Predicate over ContentData that keeps the assets of one season, compared case-insensitively with
 * the program data's season number.
 */
package app.ondemand;

import com.symerex.client.connect.core.datasources.ContentData;

import rx.functions.Func1;

public final class SeasonFilter implements Func1<ContentData, Boolean> {
    public final String seasonNumber;

    @Override
    public final Boolean call(ContentData asset) {
        String seasonNumber = this.seasonNumber;
        boolean keepAll;
        // An empty season number turns filtering off and keeps every asset. seasonNumber must not
        // be null.
        if (!seasonNumber.isEmpty()) {
            // A null season_number on the asset gives false, not an exception.
            return seasonNumber.equalsIgnoreCase(asset.programData.season_number);
        }
        keepAll = true;
        return keepAll;
    }

    public SeasonFilter(String seasonNumber) {
        this.seasonNumber = seasonNumber;
    }
}
