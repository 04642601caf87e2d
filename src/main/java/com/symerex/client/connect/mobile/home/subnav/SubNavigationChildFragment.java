/*
 * Shows one tile list as a plain text list, fetched page by page from the aggregator API. The
 * first page loads when the view is first created, and LoadMoreScrollListener calls loadNextPage
 * to fetch more. showPage appends each response and records the cursor for the following page.
 * subscription doubles as the in-flight marker, so only one page request runs at a time, and it is
 * released in onDestroy.
 */
package com.symerex.client.connect.mobile.home.subnav;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.aggregator.rest.AggregatorAPI;
import com.symerex.client.connect.core.aggregator.rest.AggregatorTileListResponse;
import com.symerex.client.connect.core.aggregator.rest.Tile;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.event.EventConstants;

import java.util.ArrayList;
import java.util.List;

import app.AppModels;
import app.ContentDataSourceFactory;
import app.epg.helpers.RequestParams;
import app.home.subnav.LoadMoreScrollListener;
import app.lorsanix.AggregatorRepository;
import app.playback.resume.CollectionUtils;
import app.remotelog.EventTracker;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * One sub-navigation entry: the items of a tile list, one page at a time. Scrolling to the end
 * loads the page that {@link #nextPage} names.
 */
public class SubNavigationChildFragment extends Fragment {

    public static final String TAG = SubNavigationChildFragment.class.getSimpleName();
    public static final String ARG_TILE_LIST_ID = "tile_list_id";

    /** The next_tile_id of the page after the loaded ones; empty when every page is loaded. */
    public String nextPage = "";
    /**
     * Grows only by appending pages; the adapter reads it directly by position.
     */
    public final List<ContentData> items = new ArrayList<>();
    public final ItemAdapter adapter = new ItemAdapter();
    public Subscription subscription;

    public static SubNavigationChildFragment newInstance(String tileListId) {
        SubNavigationChildFragment fragment = new SubNavigationChildFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TILE_LIST_ID, tileListId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        list.setAdapter(adapter);
        list.addOnScrollListener(new LoadMoreScrollListener(this));
        return list;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // items outlives a view recreation while the fragment instance lives, so the first page is
        // fetched only when nothing is loaded yet.
        if (items.isEmpty()) {
            loadPage(null);
        }
    }

    @Override
    public void onDestroy() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }

    /** Loads the page named by nextPage, unless a page is loading or none is left. */
    public void loadNextPage() {
        // A request is in flight while subscription is still subscribed; RxJava unsubscribes it
        // after the result or error, which frees the next load. An empty nextPage means no further
        // page is known.
        if (CollectionUtils.hasText(nextPage) && (subscription == null || subscription.isUnsubscribed())) {
            loadPage(nextPage);
        }
    }

    private void loadPage(String nextTileId) {
        String tileListId = requireArguments().getString(ARG_TILE_LIST_ID);
        RequestParams params = new RequestParams();
        // the page lengths of the featured screen's tile lists (AggregatorRepository)
        params.setParameter("length", String.valueOf(AppModels.getConfig().getInt(CollectionUtils.hasText(nextTileId)
                ? "featured_screen_next_page_length" : "featured_screen_first_page_length")));
        // The first request carries no cursor and uses the first-page length; later ones send the
        // cursor with the next-page length. A missing length key reads as 0 through getInt.
        if (CollectionUtils.hasText(nextTileId)) {
            params.setParameter("next_tile_id", nextTileId);
        }
        AggregatorRepository.TileRequestParams.addDefaultParams(params);
        AggregatorAPI api = AppManager.component.getMobiRestConnector().getNewService(AggregatorAPI.class);
        // An error is only logged: nextPage keeps its value, so the next load request retries the
        // same page.
        subscription = api.getTileListV2(tileListId, params.convertToQueryMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showPage, error -> EventTracker.getInstance()
                        .log(TAG, EventConstants.LogLevel.ERROR, "Page failed: {}", error.getMessage()));
    }

    private void showPage(AggregatorTileListResponse response) {
        // A null next_tile_id becomes "", which stops further loads.
        nextPage = response.next_tile_id != null ? response.next_tile_id : "";
        int start = items.size();
        for (AggregatorTileListResponse.Tiles tiles : response.tiles) {
            for (Tile tile : tiles.tile_items) {
                items.add(ContentDataSourceFactory.toContentData(tile));
            }
        }
        // Only the new range is announced: with 20 items already shown and a page of 10 tiles,
        // rows 20 to 29 are inserted.
        adapter.notifyItemRangeInserted(start, items.size() - start);
    }

    /** One line of text per item. */
    public class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            // Focusable so keys can move between rows; the anonymous subclass is needed because
            // ViewHolder is abstract.
            view.setFocusable(true);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(items.get(position).name);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
