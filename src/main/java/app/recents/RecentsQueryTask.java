/*
 * Callable that queries the ObjectBox box of recents for the manager's profile. It restricts rows
 * to state 1 and optionally to one completed value, then applies a single key-value or value
 * filter built from the comma-split filter strings. Matching rows are converted to RecentEntry
 * objects through the store.
 */
package app.recents;

import com.symerex.client.personalization.objectbox.RecentsData;
import com.symerex.client.personalization.objectbox.RecentsData_;

import app.playback.resume.CollectionUtils;
import app.recents.db.KeyValueFilter;
import app.recents.db.RecentsStore;
import app.recents.db.ValueFilter;

import io.objectbox.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class RecentsQueryTask implements Callable<List<RecentEntry>> {
  public final RecentsManager manager;

  public final String filterValues;

  public final String filterKeys;

  public final Boolean completed;

  @Override
  public final List<RecentEntry> call() {
    RecentsStore store = this.manager.store;
    String profileId = this.manager.profileId;
    QueryBuilder builder = store.box.query();
    builder.equal(RecentsData_.state, 1);
    List keys = CollectionUtils.splitToList(this.filterKeys);
    List values = CollectionUtils.splitToList(this.filterValues);
    // The profile match ignores case, so "Main" and "main" select the same rows.
    builder.equal(RecentsData_.profileId, profileId, QueryBuilder.StringOrder.CASE_INSENSITIVE);
    // A null completed adds no condition, so completed and unfinished rows both match.
    if (this.completed != null) {
      builder.equal(RecentsData_.completed, this.completed.booleanValue());
    }
    // a query builder takes a single filter
    if (CollectionUtils.isNotEmpty(keys)) {
      // The keys and values lists are split independently, so the filter receives them as parsed,
      // even if their lengths differ.
      KeyValueFilter filter = new KeyValueFilter<>(keys, values);
      builder.filter(filter);
    } else {
      // Used whenever filterKeys splits to nothing, whatever filterValues holds.
      ValueFilter filter = new ValueFilter<>(values);
      builder.filter(filter);
    }
    List<RecentEntry> result = new ArrayList<>();
    // Each stored row is converted back to a RecentEntry in the order the query returns them.
    List found = builder.build().find();
    for (RecentsData data : (List<RecentsData>) found) {
      result.add(store.toRecentItem(data));
    }
    return result;
  }

  public RecentsQueryTask(RecentsManager manager, String filterValues, String filterKeys, Boolean completed) {
    this.manager = manager;
    this.filterValues = filterValues;
    this.filterKeys = filterKeys;
    this.completed = completed;
  }
}
