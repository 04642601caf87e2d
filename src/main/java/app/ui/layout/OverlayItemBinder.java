package app.ui.layout;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.infinitylink.tv.platform.R;
import com.symerex.client.connect.core.datasources.ContentData;

import app.content.DetailsFragment;
import app.playback.resume.PlaybackPresenter2;
import app.tv.playback.PlaybackFlow;
import app.tv.playback.PlaybackOptions;
import app.ui.delegate.ItemDelegate;
import app.ui.delegate.ItemDelegateDefaults;

/**
 * A row of a playback options list: the content's title and where it comes from. An enabled row
 * plays the content when clicked; a disabled one only shows it.
 */
public class OverlayItemBinder implements ItemDelegate<ContentData, RecyclerView.ViewHolder> {
    public final boolean enabled;

    public OverlayItemBinder(boolean enabled) {
        this.enabled = enabled;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final TextView subtitle;

        public ViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.playback_overlay_item_title);
            subtitle = view.findViewById(R.id.playback_overlay_item_subtitle);
        }
    }

    @Override
    public void bind(final ContentData item, RecyclerView.ViewHolder holder, Activity activity,
                     DetailsFragment parentDetailsFragment) {
        ViewHolder row = (ViewHolder) holder;
        row.title.setText(item.name);
        String source = item.channel != null ? item.channel.name : item.network;
        row.subtitle.setText(source != null ? source : "");
        row.subtitle.setVisibility(source != null ? View.VISIBLE : View.GONE);
        row.itemView.setEnabled(enabled);
        row.itemView.setFocusable(enabled);
        row.itemView.setOnClickListener(enabled ? view -> play(activity, item) : null);
    }

    /**
     * Plays the content on the main screen's player, through its playback checks.
     */
    private static void play(Activity activity, ContentData item) {
        PlaybackPresenter2 player = (PlaybackPresenter2) ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentByTag(PlaybackPresenter2.TAG);
        PlaybackFlow.startPlaybackChecked(new PlaybackOptions(item), player.screen, player);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.playback_overlay_item, parent, false));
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
