/*
 * Binds content items as playback-option rows in a RecyclerView list by reusing
 * PlaybackOptionsPresenter for both steps. createViewHolder asks a presenter with no screen for a
 * row and wraps it. bind looks up the TvPlaybackFragment, hands the row and item to a presenter
 * built on that fragment, and then strips the row's click listeners when the binder is disabled.
 * That fragment must already be in the activity's fragment manager under its tag before any row is
 * bound.
 */
package app.ui.layout;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.symerex.client.connect.core.datasources.ContentData;

import app.content.DetailsFragment;
import app.player.cards.ContentOptionItem;
import app.playback.PlaybackOptionsPresenter;
import app.playback.PlaybackOptionsPresenter.PlaybackOptionsViewHolder;
import app.playback.resume.TvPlaybackFragment;
import app.ui.delegate.ItemDelegate;
import app.ui.delegate.ItemDelegateDefaults;

/**
 * A row of a playback options list, made and filled by the play options' row presenter
 * (PlaybackOptionsPresenter): an enabled row plays its content on the main screen when chosen; a
 * disabled one only shows it.
 */
public class OverlayItemBinder implements ItemDelegate<ContentData, RecyclerView.ViewHolder> {
    public final boolean enabled;

    public OverlayItemBinder(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * The presenter's row, as a list holds it.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final PlaybackOptionsViewHolder row;

        public ViewHolder(PlaybackOptionsViewHolder row) {
            super(row.view);
            this.row = row;
        }
    }

    @Override
    public void bind(final ContentData item, RecyclerView.ViewHolder holder, Activity activity,
                     DetailsFragment parentDetailsFragment) {
        // Each bind looks the fragment up again, so a row always works against the fragment
        // currently added under that tag.
        TvPlaybackFragment tv = (TvPlaybackFragment) ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentByTag(TvPlaybackFragment.TAG);
        PlaybackOptionsViewHolder row = ((ViewHolder) holder).row;
        new PlaybackOptionsPresenter(tv.screenHolder, tv, true).onBindRowViewHolder(row, new ContentOptionItem(item, false));
        // This runs after the presenter's binding, so any click listeners it set on these two
        // views are dropped and choosing a disabled row does nothing.
        if (!enabled) {
            row.contentLayout.setOnClickListener(null);
            row.playImageButton.setOnClickListener(null);
        }
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        // Making the row needs no screen or fragment, hence the nulls; the cast relies on the
        // presenter returning its own row holder type.
        return new ViewHolder((PlaybackOptionsViewHolder) new PlaybackOptionsPresenter(null, null, true).createRowViewHolder(parent));
    }

    @Override
    public int getSpanSize() {
        return ItemDelegateDefaults.getSpanSize(this);
    }

    @Override
    public void onViewAttached(RecyclerView.ViewHolder viewHolder) {
    }

    @Override
    public void onViewDetached(RecyclerView.ViewHolder viewHolder) {
    }

    @Override
    public boolean shouldShowDivider() {
        return ItemDelegateDefaults.shouldShowDivider(this);
    }
}
