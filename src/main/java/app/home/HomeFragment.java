/*
 * Builds the home screen in code: a vertical RecyclerView of rows, each row a title above a
 * horizontal list of items. loadModules picks a module source and subscribes: the network page
 * when a network id argument is set, otherwise the featured screen. addModule then appends each
 * arriving module that has items to modules and notifies the rows adapter on the main thread. Row
 * titles with a call to action open a tile list, and items open a network page activity or a
 * details fragment in place of the current screen. The subscription lives until the fragment is
 * destroyed.
 */
package app.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.leanback.widget.Presenter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.connect.mobile.details.NetworkDetailsActivity;
import com.symerex.client.connect.mobile.home.subnav.SubNavigationChildFragment;

import java.util.ArrayList;
import java.util.List;

import app.aggregator.sections.FeaturedSectionLoader;
import app.content.DetailsFragment;
import app.aggregator.sections.ModuleSource;
import app.content.model.ContentModule;
import app.lorsanix.TileRepositoryApi;
import app.network.NetworkModuleSource;
import app.player.cards.ChannelCardPresenter;
import app.playback.resume.CollectionUtils;
import app.remotelog.EventTracker;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * The home screen: one row per loaded module of the featured screen, in the order the modules
 * arrive, each with its title and items. Made with a network id, it shows that network's page.
 */
public class HomeFragment extends Fragment {

    public static final String TAG = HomeFragment.class.getSimpleName();
    /**
     * Argument key for the network id; it also serves as the intent extra when a network item
     * opens its page.
     */
    public static final String ARG_NETWORK_ID = "network_id";

    /** The rows shown, in order. */
    public final List<ContentModule> modules = new ArrayList<>();
    /**
     * Reads the outer modules list directly, so modules and this adapter must change together on
     * the main thread.
     */
    public final RowsAdapter rowsAdapter = new RowsAdapter();
    /**
     * Null until the first load; once set, it also marks that loading has begun.
     */
    public Subscription subscription;

    /** The page of one network (provider). */
    public static HomeFragment forNetwork(String networkId) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        // Passed as arguments, so the id survives when the system recreates the fragment.
        args.putString(ARG_NETWORK_ID, networkId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView rows = new RecyclerView(inflater.getContext());
        rows.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        rows.setAdapter(rowsAdapter);
        return rows;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When the view is recreated, for example on return from the back stack, the fragment
        // keeps its modules and subscription. The rows are then not reloaded, and the new
        // RecyclerView picks up the same adapter.
        if (subscription == null) {
            loadModules();
        }
    }

    @Override
    public void onDestroy() {
        // Unsubscribing in onDestroy rather than onDestroyView keeps loading while the view is
        // gone, so modules can still arrive and be added in between.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }

    /** The featured screen, or the network page when a network id was given. */
    public ModuleSource createModuleSource(Context context) {
        TileRepositoryApi tiles = AppManager.component.getTileRepositoryApi();
        // Without arguments the id is null and the featured screen is used.
        String networkId = getArguments() != null ? getArguments().getString(ARG_NETWORK_ID) : null;
        if (CollectionUtils.hasText(networkId)) {
            return new NetworkModuleSource(tiles, context, networkId, "");
        }
        return new FeaturedSectionLoader(tiles, context);
    }

    public void loadModules() {
        // Clearing and notifying first drops the old rows before the new stream starts adding.
        modules.clear();
        rowsAdapter.notifyDataSetChanged();
        // observeOn moves each module to the main thread before addModule touches the adapter. An
        // error is only logged, and rows already added stay.
        subscription = createModuleSource(requireContext())
                .loadModules()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::addModule, error -> EventTracker.getInstance()
                        .log(TAG, EventConstants.LogLevel.ERROR, "Home modules failed: {}", error.getMessage()));
    }

    /** Adds the module as a row; a module without items gets none. */
    public void addModule(ContentModule module) {
        if (!CollectionUtils.hasItems(module.items)) {
            return;
        }
        modules.add(module);
        // The new row's position is the index just filled: the third kept module is inserted at
        // position 2.
        rowsAdapter.notifyItemInserted(modules.size() - 1);
    }

    /** A row's view: a title over a horizontal list of items (the search screen's rows too). */
    public static RecyclerView.ViewHolder newRow(Context context) {
        // The child order is fixed: the title TextView at index 0 and the item RecyclerView at
        // index 1, which onBindViewHolder reads by index.
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.addView(new TextView(context));
        RecyclerView items = new RecyclerView(context);
        items.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        row.addView(items);
        // An empty anonymous subclass, since RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(row) {
        };
    }

    /** One row: the module's title over its items, side by side. */
    public class RowsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return newRow(parent.getContext());
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ContentModule module = modules.get(position);
            // The cast relies on newRow's layout. The title, the click listener and a new
            // ItemsAdapter are set on every bind, replacing what a recycled row held.
            LinearLayout row = (LinearLayout) holder.itemView;
            ((TextView) row.getChildAt(0)).setText(module.name);
            // a row with a call to action opens its tile list, page by page, in place of the screen it is on
            row.getChildAt(0).setFocusable(module.hasCallToAction);
            // Setting null on rows without a call to action clears a listener left over from the
            // row this view showed before.
            row.getChildAt(0).setOnClickListener(!module.hasCallToAction ? null : view -> {
                // findFragment returns the fragment that owns the row's view. Its container is
                // replaced and the transaction is added to the back stack, so Back returns to that
                // screen.
                Fragment screen = FragmentManager.findFragment(view);
                screen.getParentFragmentManager().beginTransaction().replace(screen.getId(),
                        SubNavigationChildFragment.newInstance(module.tileId)).addToBackStack(null).commit();
            });
            ((RecyclerView) row.getChildAt(1)).setAdapter(new ItemsAdapter(module.items));
        }

        @Override
        public int getItemCount() {
            return modules.size();
        }
    }

    /** The items of one row, each by its name (its id when it has none); a channel as a channel card. */
    public static class ItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ChannelCardPresenter.Callback {
        public final List<ContentData> items;
        /**
         * One presenter per row adapter; it creates and binds the channel card views, with this
         * adapter as its callback.
         */
        public final ChannelCardPresenter channelCards = new ChannelCardPresenter(this);

        public ItemsAdapter(List<ContentData> items) {
            this.items = items;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // View type 1, from getItemViewType, marks a channel; every other item gets a plain
            // TextView.
            View view = viewType == 1 ? channelCards.onCreateViewHolder(parent).view : new TextView(parent.getContext());
            view.setFocusable(true);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The click handling below keys on refType: a null refType fails the "network"
            // equality test and so opens details.
            ContentData item = items.get(position);
            if (holder.getItemViewType() == 1) {
                // The card view is wrapped in a new Presenter.ViewHolder on each bind for the
                // presenter to fill.
                channelCards.onBindViewHolder(new Presenter.ViewHolder(holder.itemView), item);
            } else {
                ((TextView) holder.itemView).setText(item.name != null ? item.name : item.id);
            }
            // a network opens its page; another item its details screen, in place of the screen it is on
            holder.itemView.setOnClickListener(!"network".equals(item.refType) ? view -> showDetails(view, item) : view -> view.getContext()
                    .startActivity(new Intent(view.getContext(), NetworkDetailsActivity.class)
                            .putExtra(ARG_NETWORK_ID, item.id)
                            .putExtra(NetworkDetailsActivity.EXTRA_NETWORK_NAME, item.name)));
        }

        private static void showDetails(View view, ContentData item) {
            Fragment screen = FragmentManager.findFragment(view);
            // Opens details with the item's id and type and the profile's sorted region; the other
            // two arguments are null.
            screen.getParentFragmentManager().beginTransaction().replace(screen.getId(), DetailsFragment.newInstance(item.id,
                    item.refType, null, AppManager.appComponent.getProfileManager().getSortedUserRegion(), null))
                    .addToBackStack(null).commit();
        }

        @Override
        public int getItemViewType(int position) {
            // Type 1 for channels and 0 otherwise. onCreateViewHolder and onBindViewHolder branch
            // on the same value, so all three must agree.
            return items.get(position).type == ContentData.Type.CHANNEL ? 1 : 0;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
