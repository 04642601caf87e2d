/*
 * Provides an ObjectBox query filter on a row's content id and content type that ignores case. An
 * empty value list turns it into a pass-all filter.
 */
package app.recents.db;

import com.symerex.client.personalization.objectbox.RecentsData;

import io.objectbox.query.QueryFilter;

import java.util.List;

/**
 * Keeps the rows whose content id or content type is one of the values (case ignored); with no
 * values every row is kept.
 */
public final class ValueFilter<T extends RecentsData> implements QueryFilter<T> {
    public final List<String> values;

    public ValueFilter(List<String> values) {
        this.values = values;
    }

    @Override
    public boolean keep(T data) {
        if (values.isEmpty()) {
            return true;
        }
        for (String wanted : values) {
            // A null refId or refType never matches, since equalsIgnoreCase(null) is false.
            if (wanted.equalsIgnoreCase(data.refId) || wanted.equalsIgnoreCase(data.refType)) {
                return true;
            }
        }
        return false;
    }
}
