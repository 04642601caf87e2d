/*
 * Provides an ObjectBox query filter that keeps a row when any listed field of it equals any
 * listed value, ignoring case. A small switch maps each field name to a column of the row, so the
 * filter only works on those seven fields.
 */
package app.recents.db;

import com.symerex.client.personalization.objectbox.RecentsData;

import io.objectbox.query.QueryFilter;

import java.util.List;

/**
 * Keeps the rows where one of the named fields (JSON keys of a recent list item, such as
 * "ref_type") holds one of the values; case is ignored.
 */
public final class KeyValueFilter<T extends RecentsData> implements QueryFilter<T> {
    public final List<String> keys;
    public final List<String> values;

    public KeyValueFilter(List<String> keys, List<String> values) {
        this.keys = keys;
        this.values = values;
    }

    /**
     * Tries every pair of key and value and stops at the first match. Example: keys ["ref_type"],
     * values ["movie"] and a row whose refType is "MOVIE" is kept. An empty key or value list
     * keeps nothing.
     */
    @Override
    public boolean keep(T data) {
        for (String key : keys) {
            // An unknown key or a null column gives null, and equalsIgnoreCase(null) is false, so
            // such a key never matches.
            String value = fieldValue(data, key);
            for (String wanted : values) {
                if (wanted.equalsIgnoreCase(value)) {
                    return true;
                }
            }
        }
        return false;
    }

    static String fieldValue(RecentsData data, String key) {
        switch (key) {
            case "recent_id":
                return data.recentId;
            case "ref_id":
                return data.refId;
            case "ref_type":
                return data.refType;
            case "category":
                return data.category;
            case "series_id":
                return data.seriesId;
            case "shared_ref_id":
                return data.sharedRefId;
            case "em_format":
                return data.emFormat;
            default:
                return null;
        }
    }
}
