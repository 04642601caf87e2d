/*
 * Builds a search screen in code: a single-line query box, a hidden status line and a vertical
 * list of result rows. A query submitted from the keyboard goes to a SearchModel, which reports
 * back through the SearchListener callbacks. onLoading empties the rows, onResults keeps the kinds
 * that have items, sorted by display index, and onError shows the error message. The rows list is
 * the adapter's only data, so each change to it is followed by notifyDataSetChanged.
 */
package com.symerex.client.connect.tv.search;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.infinitylink.tv.platform.R;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.search.SearchModel;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import app.di.providers.schedulers.AppSchedulers;
import app.home.HomeFragment;
import app.playback.resume.CollectionUtils;

/**
 * The search screen: a query box over the results, one row per kind of result (channels, TV,
 * movies, episodes, upcoming) in display order, each titled and with its items by name. A kind
 * without results gets no row.
 */
public class TvSearchFragment extends Fragment implements SearchModel.SearchListener {

    public SearchModel model;
    public EditText queryView;
    public TextView statusView;
    /** The rows shown, in display order. */
    public final List<SearchModel.SearchResult> rows = new ArrayList<>();
    /**
     * Reads the rows list of this fragment directly, being an inner class.
     */
    public final RowsAdapter rowsAdapter = new RowsAdapter();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        queryView = new EditText(context);
        queryView.setHint(R.string.search_hint);
        queryView.setSingleLine(true);
        queryView.setInputType(InputType.TYPE_CLASS_TEXT);
        queryView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        queryView.setOnEditorActionListener(this::onEditorAction);
        layout.addView(queryView);
        statusView = new TextView(context);
        statusView.setVisibility(View.GONE);
        layout.addView(statusView);
        RecyclerView rowsView = new RecyclerView(context);
        rowsView.setLayoutManager(new LinearLayoutManager(context));
        rowsView.setAdapter(rowsAdapter);
        layout.addView(rowsView);
        return layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so the model exists by the time the query box can
        // submit; the fragment itself is the model's listener.
        model = new SearchModel(this, AppManager.appComponent.getProfileManager(), new AppSchedulers());
    }

    @Override
    public void onDestroy() {
        // Cancelling keeps a pending search from calling back into views that are being torn down.
        model.cancel();
        super.onDestroy();
    }

    private boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Accepts the keyboard's search or done action, and a hardware Enter key only on release,
        // so one key press submits once rather than on both down and up.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP)) {
            // The text is passed as is, including empty or blank text.
            submitQuery(view.getText().toString());
            return true;
        }
        return false;
    }

    /** Searches the query; the results replace those shown. */
    public void submitQuery(String query) {
        model.search(query);
    }

    @Override
    public void onLoading() {
        // Rows are cleared when a search starts, so old results never sit beside a new query, and
        // any earlier error line is hidden.
        rows.clear();
        rowsAdapter.notifyDataSetChanged();
        statusView.setVisibility(View.GONE);
    }

    @Override
    public void onResults(List<SearchModel.SearchResult> results) {
        rows.clear();
        for (SearchModel.SearchResult result : results) {
            // A kind with no items gets no row.
            if (CollectionUtils.isNotEmpty(result.items)) {
                rows.add(result);
            }
        }
        // Sorting by display index fixes the row order, whatever order the model reports kinds in;
        // for example, kinds with indexes 2, 0 and 1 end up as 0, 1, 2.
        rows.sort(Comparator.comparingInt(result -> result.type.getDisplayIndex()));
        rowsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onError(Throwable t) {
        // The rows already shown stay in place; only the status line changes.
        statusView.setText(t.getMessage());
        statusView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSuggestions(List<String> suggestions) {
    }

    /** One row: the title of the kind of result over its items, side by side. */
    public class RowsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each row view comes from HomeFragment.newRow, and binding expects its first child to
            // be the title TextView and its second the item RecyclerView.
            return HomeFragment.newRow(parent.getContext());
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // A new items adapter is set on every bind, so a recycled row never keeps the items of
            // its previous position.
            SearchModel.SearchResult result = rows.get(position);
            LinearLayout row = (LinearLayout) holder.itemView;
            ((TextView) row.getChildAt(0)).setText(result.type.getTitleId());
            ((RecyclerView) row.getChildAt(1)).setAdapter(new HomeFragment.ItemsAdapter(result.items));
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }
}
