/*
 * Turns a stream of aggregator tile groups into content modules for a screen. fetchModules takes
 * the subclass's createTilesObservable and drops groups that are empty, excluded in lite UX mode
 * or not among the requested sections. It wraps each kept group as a data-source or aggregator
 * section, loads it, and maps the loaded section to a ContentModule through ModuleMapper.
 * tilesById is shared state: the concatMapEager step fills it and the map step reads it back by
 * section id, and it is emptied each time the stream is subscribed.
 */
package app.aggregator.sections

import android.content.Context

import app.content.model.ContentModule
import app.datasource.ContentListBuilder
import app.datasource.RelatedToRecentsSource
import app.di.providers.AppComponentImpl
import app.playback.resume.CollectionUtils
import app.lorsanix.TileRepositoryApi
import app.remotelog.EventTracker
import app.section.load.AggregatorSection
import app.section.load.DataSourceSection
// The sections (AggregatorSection, DataSourceSection) are loaded through their SectionLoader interface.
import app.section.load.SectionLoader as Loadable
import app.source.resolver.DataSourceResolver

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.aggregator.rest.AggregatorTileListResponse.Tiles
import com.symerex.client.connect.core.aggregator.rest.Tile
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import com.symerex.client.vending.VendingManager

import rx.Observable
import rx.schedulers.Schedulers

/**
 * Loads data for each of the modules in Aggregator.
 */
abstract class SectionLoader(
    aggregatorModel: TileRepositoryApi,
    context: Context,
    private val clientConfig: ClientConfig = (AppManager.appComponent as AppComponentImpl.ServiceComponentImpl).clientConfig,
    private val vendingManager: VendingManager = VendingManager.getInstance(),
    private val profileManager: ProfileManager = (AppManager.appComponent as AppComponentImpl.ServiceComponentImpl).profileManager,
) : ModuleLoader() {

    companion object {
        const val TAG = "e.a.a.a.b.f.a.a"
    }

    private val logger = EventTracker.getInstance()
    /**
     * Only the application context is kept, and it is what createTilesObservable receives.
     */
    private val appContext: Context = context.applicationContext
    /**
     * Keyed by the decimal string of Tiles.hashCode(), which is also stored as each section's
     * sectionId, so the map step can find the group a loaded section came from.
     */
    private val tilesById = HashMap<String, Tiles>()
    private val sectionResolver = ModuleMapper()
    private val aggregatorModel: TileRepositoryApi = aggregatorModel
    private val tileDataFactory = DataSourceResolver()

    private fun logDebug(message: String) {
        logger.log(TAG, LogLevel.DEBUG, message)
    }

    /**
     * Each entry in sections is matched as a substring of the group id, and with no arguments
     * every group passes; tilesById is cleared when the result is subscribed, not when this method
     * is called.
     */
    override fun fetchModules(vararg sections: String): Observable<ContentModule?> {

        val aggregatorTilesObservable =
            createTilesObservable(appContext, aggregatorModel)
                .doOnSubscribe {
                    logDebug("Fetching Tiles")
                    // Cleared at each subscription so entries from an earlier run do not remain,
                    // and a resubscription rebuilds the map.
                    tilesById.clear()
                }
                .doOnCompleted {
                    logDebug("Finished Fetching Tiles")
                }
                .observeOn(Schedulers.newThread())

        val filteredAssetIds = CollectionUtils.asList(*sections)

        // After observeOn(Schedulers.newThread()), this filter and the later steps run on that new
        // thread rather than on the producer's.
        val tileFetchObservable = aggregatorTilesObservable
            .filter { tiles: Tiles ->

                // In lite UX mode, network and service tiles are left out
                val litUXFilter =
                    profileManager.isLiteUXMode() && CollectionUtils.isNotEmpty(tiles.tile_items) &&
                            (("network".equals(
                                tiles.tile_items[0].ref_type
                            )) || (Tile.ExternalType.SERVICE.getName().equals(
                                tiles.tile_items[0].getExtendedProperty("type")
                            )))

                // A group is kept only if the lite filter, which checks just the first item, did
                // not hit, it has items or a query with text, and, when sections were given, its
                // id contains one of them; sections("movies") keeps id "movies-top" but drops
                // "series-top".
                !litUXFilter && (CollectionUtils.isNotEmpty(
                    tiles.tile_items
                ) || CollectionUtils.hasText(
                    tiles.tile_query
                )) && (
                        if (filteredAssetIds.isEmpty()) true
                        else filteredAssetIds.any { tiles.id.contains(it) }
                        )


            }
            .concatMapEager { tiles: Tiles ->

                val dataSectionIdentifier = tiles.hashCode().toString()
                val templateId = sectionResolver.resolveTemplate(tiles)
                // Stored before loading so the map step can look the group up by the same string
                // that is set as sectionId below.
                tilesById[dataSectionIdentifier] = tiles
                val section: Loadable?
                if (sectionResolver.isAppTile(tiles)) {
                    // App tiles resolve a data source from the "tile_id" metadata value, or from
                    // the group id when that metadata is absent, plus the tile query; a null
                    // result or a null dataSource leaves section null.
                    section = tiles.let {
                        val metadata = sectionResolver.findMetadata("tile_id", it)
                        val value = if (metadata != null) metadata.field_value else it.id
                        tileDataFactory.resolveUri(value, it.tile_query)
                    }?.takeIf {
                        it.dataSource != null
                    }?.let {
                        DataSourceSection(it.dataSource, it.payload).apply {
                            this.sectionId = dataSectionIdentifier
                            this.templateId = templateId
                        }
                    }
                    // A null section is only logged here and becomes Observable.empty() below, so
                    // the group yields no module.
                    if (section == null) {
                        logger.logMessage(
                            TAG,
                            LogLevel.INFO,
                            "Aggregator section not supported: ${tiles.tile_name}"
                        )
                    } else {
                        logger.logMessage(
                            TAG,
                            LogLevel.INFO,
                            "App data source recognized: ${tiles.tile_name} ${tiles.tile_query}"
                        )
                    }
                } else {
                    logger.logMessage(
                        TAG,
                        LogLevel.INFO,
                        "Aggregator provided data for section: ${tiles.tile_name}"
                    )
                    // Non-app groups carry their own items and are wrapped directly.
                    section = AggregatorSection(tiles).apply {
                        this.sectionId = dataSectionIdentifier
                        this.templateId = templateId
                    }
                }

                // load() must finish before the section is emitted. A load error goes to
                // TileErrorHandler, which logs it and completes empty, so one failing group does
                // not end the whole stream. concatMapEager subscribes to all inner streams at once
                // but emits in group order, so modules keep the tile order even when app tiles
                // finish out of order.
                section?.run {

                    // Emit the section itself once its data has been loaded
                    load().andThen(Observable.just<Loadable>(this))
                        .onErrorResumeNext(TileErrorHandler<Loadable>(tiles))
                        .run {
                            // Only app tiles move to the io scheduler; aggregator sections load on
                            // the subscribing thread, here the new thread from observeOn.
                            if (sectionResolver.isAppTile(tiles)) {
                                logDebug("Loading: ${tiles.tile_name} query: ${tiles.tile_query}")
                                subscribeOn(Schedulers.io())
                            } else {
                                this
                            }
                        }
                } ?: Observable.empty<Loadable>()
            }
            .map { loadedSection: Loadable ->
                logDebug("~~~ Loaded: $loadedSection")
                // Sections of any other type map to null, which is emitted as a null
                // ContentModule.
                with(loadedSection) {
                    when (this) {
                        is DataSourceSection -> {

                            val data = ContentListBuilder.build(templateId, items)

                            // If no group is stored under sectionId, the name is left unchanged
                            // and buildModule receives null.
                            val tiles = tilesById[sectionId]
                            val query = tiles?.tile_query ?: ""

                            // Placeholders are filled only when data has content, and only the
                            // first matching branch applies, so a query containing both
                            // "related_to_series" and "related_titles" fills only {SERIES}. Each
                            // branch requires the data source to be a RelatedToRecentsSource, and
                            // the cast throws otherwise.
                            if ((tiles != null) && CollectionUtils.hasContent(data)) {
                                when {
                                    query.contains("related_to_series") -> {

                                        val relatedTo =
                                            (dataSource as RelatedToRecentsSource).recentContent
                                        // Falls back to the plain name when the series name has no
                                        // text: seriesName "" and name "Pilot" give "Pilot".
                                        val seriesTitle =
                                            relatedTo.seriesName.takeIf { CollectionUtils.hasText(it) }
                                                ?: relatedTo.name


                                        // tile_name is changed on the stored Tiles object itself,
                                        // so buildModule below sees the substituted name.
                                        tiles.tile_name =
                                            tiles.tile_name.replace("{SERIES}", seriesTitle)
                                    }
                                    query.contains("related_to_movies") -> {

                                        val relatedTo =
                                            (dataSource as RelatedToRecentsSource).recentContent
                                        val movieTitle = relatedTo.name

                                        tiles.tile_name =
                                            tiles.tile_name.replace("{TITLE}", movieTitle)
                                    }
                                    query.contains("related_titles") -> {

                                        val relatedTo =
                                            (dataSource as RelatedToRecentsSource).recentContent

                                        // Series items use their series name when it has text;
                                        // everything else, including series without one, uses
                                        // name.
                                        val itemTitle =
                                            when {
                                                (relatedTo.type == ContentData.Type.SERIES) &&
                                                        CollectionUtils.hasText(
                                                            relatedTo.seriesName
                                                        ) -> {
                                                    relatedTo.seriesName
                                                }
                                                else -> {
                                                    relatedTo.name
                                                }
                                            }

                                        tiles.tile_name =
                                            tiles.tile_name.replace("{TITLE}", itemTitle)
                                    }
                                }
                            }

                            sectionResolver.buildModule(data, tiles)
                        }
                        is AggregatorSection -> {

                            val data = ContentListBuilder.build(
                                templateId, items
                            )
                            // tiles here resolves through the with receiver to the section's own
                            // group, while tile is the entry looked up from tilesById.
                            val id = sectionId
                            val tileId = tiles.id
                            val tile = tilesById[id]

                            // Only a group whose id is "services", in any letter case, is
                            // filtered, and only when the client config flag is true.
                            val finalData =
                                if ("services".equals(tileId, ignoreCase = true)) {

                                // Optionally keep only the services the user is subscribed to
                                if (clientConfig.getBoolean("hide_unsubscribed_services")) {
                                    val subscribed_services =
                                        ArrayList<ContentData>()

                                    // Non-service items are always kept. A service item is kept
                                    // only if it has subscription info and one of its product ids
                                    // is among the subscribed product ids, so with no
                                    // subscriptions every service is dropped.
                                    data.forEach {
                                        if (ContentData.Type.SERVICE == it.type) {
                                            it.subscriptionInfo?.run {
                                                val vendingIds = vendingManager.subscribedProductIds
                                                if (vendingIds.isNotEmpty() && productIds.any {
                                                        vendingIds.contains(it)
                                                    }) {
                                                    subscribed_services.add(it)
                                                }
                                            }
                                        } else {
                                            subscribed_services.add(it)
                                        }
                                    }
                                    // Exactly one remaining item yields an empty list: two
                                    // services with only one subscribed leave one item, so the
                                    // module gets no data, while zero, two or more items pass
                                    // through unchanged.
                                    if (subscribed_services.size == 1) {
                                        emptyList()
                                    } else {
                                        subscribed_services
                                    }

                                } else {
                                    data
                                }

                            } else {
                                data
                            }

                            sectionResolver.buildModule(
                                finalData, tile
                            )
                        }
                        else -> null
                    }
                }
            }

        return tileFetchObservable
    }

    /**
     * Supplies the tile groups for one screen and is called once per fetchModules call, with the
     * application context.
     */
    abstract fun createTilesObservable(
        context: Context,
        aggregatorModel: TileRepositoryApi
    ): Observable<Tiles>
}
