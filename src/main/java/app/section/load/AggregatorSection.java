/*
 * Turns an aggregator tile list into a section of content items and loads it. The constructor
 * filters the tiles into ContentData once. load() then expands shared references through
 * SharedRefMapper, and AggregatorItemsSetter swaps the expanded list into items. Before a load,
 * items holds the filtered tiles; after a successful load, it holds the expanded items.
 */
package app.section.load;

import com.symerex.client.connect.core.aggregator.rest.AggregatorTileListResponse;
import com.symerex.client.connect.core.aggregator.rest.Tile;
import com.symerex.client.connect.core.datasources.ContentData;

import app.ContentDataSourceFactory;
import app.playback.policy.PlaybackPolicy;
import app.playback.resume.CollectionUtils;
import app.text.TextBuilder;
import app.util.TimeUtils;

import rx.Observable;
import rx.Completable;

import java.util.ArrayList;
import java.util.List;

public class AggregatorSection implements SectionLoader {
    public List<ContentData> items;
    public String sectionId;
    public String sectionTitle;
    public String templateId;
    public final AggregatorTileListResponse.Tiles tiles;

    public AggregatorSection(AggregatorTileListResponse.Tiles tiles) {
        this.tiles = tiles;
        List<ContentData> list = new ArrayList();
        long now = TimeUtils.now();
        boolean canPlayVodInHome = PlaybackPolicy.canPlayVodInHome();
        for (Tile tile : tiles.tile_items) {
            boolean keep = true;
            // Programs that already ended are dropped unless catch-up is available
            boolean expired = "program".equalsIgnoreCase(tile.ref_type) && now >= tile.end_time && !tile.is_catchup_enabled;
            // The ref type match ignores case, and a program already counts as ended when now
            // equals end_time: a tile ending at 100 is dropped at now 100 unless catch-up is
            // enabled.
            if (!expired) {
                ContentData contentData = ContentDataSourceFactory.toContentData(tile);
                // VOD items are dropped when the playback policy, read once before the loop,
                // forbids VOD in the home.
                if (contentData.isVod() && !canPlayVodInHome) {
                    keep = false;
                }
                if (keep) {
                    list.add(contentData);
                }
            }
        }
        this.items = list;
    }

    @Override
    public Completable load() {
        // concatMap keeps tile order and finishes each shared-ref lookup before starting the next;
        // toList gathers every emitted item into the single list that replaces items.
        if (CollectionUtils.hasItems(this.items)) {
            return Observable.from(this.items).concatMap(SharedRefMapper.INSTANCE).toList().doOnNext(new AggregatorItemsSetter(this)).toCompletable();
        }
        return Completable.error(new RuntimeException("Aggregator section has no items. Possibly due to filtering"));
    }

    @Override
    public String toString() {
        return TextBuilder.start("Aggregator Section = ").append(this.tiles.tile_name).toString();
    }
}
