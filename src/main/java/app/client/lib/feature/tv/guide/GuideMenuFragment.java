/*
 * Builds the side menu for a GuideFragment that sets epgGrid before attaching it; the close,
 * refresh and lineup listeners each receive this fragment. The grid's progress view is borrowed,
 * not owned. The same instance is reused between openings, so lineupLabel carries the lineup
 * button's text across them. setRefreshing(false) hands the rest of a refresh to the grid's
 * reload.
 */
package app.client.lib.feature.tv.guide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.infinitylink.tv.platform.R;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.epg.EpgDmaManager;
import com.symerex.client.connect.core.log.event.EventConstants;

import app.remotelog.EventTracker;

/**
 * The guide menu, at the side of the guide: close, refresh, and the switch between the home and
 * the local lineup (offered only when the lineup rules are on).
 */
public class GuideMenuFragment extends Fragment {
    public static final String TAG = "GuideMenuFragment";

    public GuideFragment epgGrid;
    public EpgDmaManager dmaManager;
    public View closeButton;
    public View refreshButton;
    public TextView lineupButton;
    public View progressView;
    /**
     * Boxed Boolean, starting FALSE; setRefreshing reads it unboxed.
     */
    public Boolean refreshing = Boolean.FALSE;
    /** The lineup button's text when the menu last closed: the mode a click switches to. */
    CharSequence lineupLabel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.tv_guide_menu, container, false);
        // This must be set before canToggleLineup runs, since that reads dmaManager.enabled.
        dmaManager = AppManager.instance.getEpgManager().epgDmaManager;
        // This is the grid's own progress view, so showing or hiding it affects the grid.
        progressView = epgGrid.progressView;
        closeButton = root.findViewById(R.id.guide_menu_close);
        refreshButton = root.findViewById(R.id.guide_menu_refresh);
        lineupButton = root.findViewById(R.id.guide_menu_lineup);
        closeButton.setOnClickListener(new OnCloseClickListener(this));
        closeButton.setOnFocusChangeListener(new OnFocusShowListener(this));
        refreshButton.setOnClickListener(new OnRefreshClickListener(this));
        lineupButton.setOnClickListener(new OnLineupToggleClickListener(this));
        // Decided once per view creation; the visibility does not change while the menu is open.
        lineupButton.setVisibility(canToggleLineup(epgGrid) ? View.VISIBLE : View.GONE);
        // On the first opening this is null, so the layout's own text stays.
        if (lineupLabel != null) {
            lineupButton.setText(lineupLabel);
        }
        return root;
    }

    @Override
    public void onDestroyView() {
        // Saved here because the next opening inflates a fresh view for this same instance.
        lineupLabel = lineupButton.getText();
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Focus starts on the close button each time the menu opens.
        closeButton.requestFocus();
    }

    /** Before the menu closes: with returnFocus, the focus goes back to the grid. */
    public void requestClose(boolean returnFocus) {
        // Focus goes back only when asked and when the grid still has a content view.
        if (returnFocus && epgGrid.contentView != null) {
            epgGrid.contentView.requestFocus();
        }
    }

    public void closeMenu() {
        // The isAdded guard makes a repeated call, or one after removal, do nothing. The removal
        // is committed even after the state was saved, and may then be lost on restore.
        if (isAdded()) {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    public void onCloseFocused() {
        EventTracker.getInstance().log(TAG, EventConstants.LogLevel.VERBOSE, "close focused");
    }

    /** The lineup can be switched while the grid is shown and the lineup (DMA) rules are on. */
    public boolean canToggleLineup(GuideFragment grid) {
        // The grid must be non-null and attached, and dmaManager must already be set by
        // onCreateView.
        return grid != null && grid.isAdded() && dmaManager.enabled;
    }

    public void logLineupSelection(int lineupResId) {
        // getString turns the resource id into its text, which needs the fragment attached to a
        // context.
        EventTracker.getInstance().log(TAG, EventConstants.LogLevel.INFO, "lineup selected: {}", getString(lineupResId));
    }

    public void showProgress(boolean show, View view) {
        // A null view is ignored.
        if (view != null) {
            view.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Ends the menu's part of a refresh (refreshing false): the grid reloads its channels from the
     * backend and hides the progress when they are back.
     */
    public void setRefreshing(Boolean refreshing) {
        this.refreshing = refreshing;
        // setRefreshing(true) only records the state.
        if (!refreshing) {
            // The flag is set before reload, so reload reinitialises the loader once and clears
            // the flag.
            epgGrid.refreshRequested = true;
            epgGrid.reload();
        }
    }
}
