/*
 * Holds what a detail panel shows and loads the full content on demand. A Builder takes either a
 * content or a reference, and the item copies its fields. load() then fetches by reference type
 * only when the content is missing, or is a shared reference without assets, and writes the result
 * back into content.
 */
package app.ondemand;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataSource;
import com.symerex.client.connect.core.recording.RecordingUtils;
import com.symerex.client.rest.data.Recording;

import app.ContentDataSourceFactory;
import app.datasource.SharedRefRequest;
import app.playback.resume.CollectionUtils;

import rx.Completable;
import rx.Single;

/**
 * The content shown in a detail panel, loaded in full from its reference (a program, a VOD, a
 * shared reference or a recording) in the region of the page.
 */
public class ContentDetailItem {
    /**
     * Replaced by load() with the fetched content; it is null until then when the item was built
     * from a reference.
     */
    public ContentData content;
    public final String refId;
    public final String refType;
    public final String refCategory;
    public final String region;
    /** The backdrop image shown behind the panel; null to use the content's own image. */
    public String backdrop;

    /**
     * What to show: a content already at hand, or a reference to load.
     */
    public static class Builder {
        public final ContentData content;
        public final String refId;
        public final String refType;
        public final String refCategory;
        /**
         * Both constructors leave this null. It is passed on to the shared reference fetch, so set
         * it before building the item when the fetch needs a region.
         */
        public String region;

        /**
         * The content must be non-null: its id and type become the reference, and the category is
         * left null.
         */
        public Builder(ContentData content) {
            this.content = content;
            this.refId = content.id;
            this.refType = content.refType;
            this.refCategory = null;
        }

        public Builder(String refId, String refType, String refCategory) {
            this.content = null;
            this.refId = refId;
            this.refType = refType;
            this.refCategory = refCategory;
        }
    }

    public ContentDetailItem(Builder builder) {
        this.content = builder.content;
        this.refId = builder.refId;
        this.refType = builder.refType;
        this.refCategory = builder.refCategory;
        this.region = builder.region;
    }

    /**
     * Loads the content: a reference is fetched by its type, and a shared reference without its
     * assets gets its details; a content held in full completes at once.
     */
    public Completable load() {
        // defer makes fetch run on each subscription and read content at that moment. After a
        // success content holds the loaded data, so a later load normally returns it without a
        // request.
        return Single.defer(this::fetch).doOnSuccess(loaded -> content = loaded).toCompletable();
    }

    private Single<ContentData> fetch() {
        // The held content's type is compared exactly with "shared_ref", while the branches below
        // match the refType field ignoring case. For example, a held shared_ref content with no
        // assets falls through and is fetched again by its id as a shared reference.
        if (content != null && !("shared_ref".equals(content.refType) && CollectionUtils.isEmpty(content.sharedRefAssets))) {
            return Single.just(content);
        }
        if ("program".equalsIgnoreCase(refType)) {
            // Only the first program of the response is used; an empty program list makes the map
            // throw, which ends the load with that error.
            return AppManager.instance.getGuideApi().getProgramByIds(refId)
                    .map(response -> ContentDataSourceFactory.programToContent(response.programs.get(0)))
                    .toSingle();
        }
        if ("vod".equalsIgnoreCase(refType)) {
            // first() takes the data source's first item, and the load fails when the source emits
            // none.
            return ContentDataSourceFactory.getDataSource(ContentDataSource.Type.VOD)
                    .fetch(refId)
                    .first()
                    .toSingle();
        }
        if ("shared_ref".equalsIgnoreCase(refType)) {
            // The region is null here unless the builder's region was set.
            return ContentDataSourceFactory.getDataSource(ContentDataSource.Type.SHARED_REF_DETAILS)
                    .fetch(new SharedRefRequest(refId, region))
                    .first()
                    .toSingle();
        }
        if ("recording".equalsIgnoreCase(refType)) {
            Recording recording = RecordingUtils.INSTANCE.getRecordingById(refId);
            if (recording == null) {
                // A recording that RecordingUtils cannot find ends the load with an error rather
                // than an empty content.
                return Single.error(new IllegalStateException("No recording with id " + refId));
            }
            return Single.just(ContentDataSourceFactory.createFromRecording(recording));
        }
        // Any other type fails the load, null included, since "x".equalsIgnoreCase(null) is false
        // in every branch above.
        return Single.error(new IllegalArgumentException("Unsupported ref type = " + refType));
    }
}
