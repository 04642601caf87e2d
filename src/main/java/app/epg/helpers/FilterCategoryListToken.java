/*
 * Gson TypeToken subclass that captures the generic type ArrayList of FilterCategory for
 * deserializing category lists.
 */
package app.epg.helpers;

import com.google.gson.reflect.TypeToken;
import com.symerex.client.connect.core.filters.FilterCategory;

import java.util.ArrayList;

public class FilterCategoryListToken extends TypeToken<ArrayList<FilterCategory>> {
    public FilterCategoryListToken(FilterParams filterParams) {
    }
}
