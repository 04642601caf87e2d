/*
 * Adds the overlay, progress bar, title and genre views that EpisodeDetailBinder fills.
 */
package app.ui.detail.binding;

import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

public interface EpisodeDetailView extends DetailViews {
    ViewGroup getOverlayGroup();

    ProgressBar getProgressBar();

    TextView getTitleView();

    TextView getGenreView();
}
