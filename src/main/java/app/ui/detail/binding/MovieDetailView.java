/*
 * Adds the genre line, rating container and progress bar that MovieDetailBinder fills.
 */
package app.ui.detail.binding;

import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

public interface MovieDetailView extends DetailViews {
    TextView getGenreView();

    ViewGroup getRatingContainer();

    ProgressBar getProgressBar();
}
