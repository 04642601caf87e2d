/*
 * Loads one set of marketing tiles from the aggregator service and passes them to TileListHandler,
 * which rotates them on a drawee view. showMarketingTiles reads size, animation and polling
 * settings from resources into shared fields, maps the time-of-day code to a tile id, and fetches
 * that tile on an IO thread. TileItemsExtractor flattens the response to its tile items, each item
 * is converted to content data, and the whole list is delivered once on the main thread. On
 * failure, TileErrorFallback logs the error, shows the default image and ends the stream empty.
 */
package app.playback;

import android.content.Context;
import android.content.res.Resources;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.infinitylink.tv.platform.R;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.aggregator.rest.AggregatorAPI;

import app.ContentDataSourceFactory;
import app.playback.resume.CollectionUtils;
import app.lorsanix.AggregatorRepository;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * an internal holder class for Marketing Tile data
 */
public class MarketingTileLoader {
    public static final String TAG = "v1";
    /**
     * Holds the rotation timer started by TileListHandler. A new non-empty tile list unsubscribes
     * the running timer before replacing it, so overlapping rotations are avoided.
     */
    public Subscription subscription;
    public static MarketingTileLoader instance;
    public Animation fadeInAnimation;
    public Animation fadeOutAnimation;
    public AggregatorRepository tileRepository;
    /**
     * These are overwritten on every showMarketingTiles call. TileListHandler reads
     * pollingInterval as the rotation period in seconds.
     */
    public int tileHeight, tileWidth, pollingInterval;

    public static MarketingTileLoader getInstance() {
        if (instance == null) {
            instance = new MarketingTileLoader();
        }
        return instance;
    }

    /**
     * Load Marketing Tile data and load to the ImageView.
     *
     * @param timeofDay selects the tile set: 0 anonymous, 1 out of home, 2 in home
     * @param drawee    ImageView to load async tile data
     */
    public void showMarketingTiles(int timeofDay, SimpleDraweeView drawee) {
        Context context = drawee.getContext();
        Resources resources = context.getResources();
        tileWidth = resources.getInteger(R.integer.tv_splash_width);
        tileHeight = resources.getInteger(R.integer.tv_splash_height);
        fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.tv_fade_in);
        fadeOutAnimation = AnimationUtils.loadAnimation(context, R.anim.tv_fade_out);
        pollingInterval = resources.getInteger(R.integer.tv_splash_polling_interval);
        String tileId = null;
        // Any code other than 0, 1 or 2 leaves tileId null. The isNotEmpty check then skips the
        // request, and the view is not touched.
        switch (timeofDay) {
            case 0:
                tileId = "anon-marketing-tiles";
                break;
            case 1:
                tileId = "outofhome-marketing-tiles";
                break;
            case 2:
                tileId = "inhome-marketing-tiles";
                break;
            default:
                break;
        }
        if (CollectionUtils.isNotEmpty(tileId)) {
            AggregatorAPI api = AppManager.instance.getRestManager().getNewService(AggregatorAPI.class);
            tileRepository = new AggregatorRepository(api);
            // A fade duration of 0 makes the drawee swap images without its own fade.
            GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(resources).setFadeDuration(0);
            drawee.setHierarchy(builder.build());
            // toList gathers all converted items into one list, so TileListHandler runs once per
            // fetch. toCompletable then discards that list, keeping only completion or error.
            tileRepository.getTile(tileId)
                    .flatMap(TileItemsExtractor.instance)
                    .map(ContentDataSourceFactory::fromTileItem)
                    .toList().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(new TileListHandler(this, drawee))
                    .onErrorResumeNext(new TileErrorFallback(tileId, drawee))
                    .toCompletable().subscribe();
        }
    }
}
