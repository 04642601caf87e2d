/*
 * Displays the related-content list on the view after a debug log. It is the last action in
 * loadContent's stream and is built only when auth mode is off and the related load succeeds.
 * Failures are replaced by an empty stream, so they cause no view call.
 */
package app.series.detail;

import app.remotelog.EventTracker;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.event.EventConstants;

import java.util.List;
import java.util.Objects;

import rx.functions.Action0;

public final class ShowRelatedAction implements Action0 {

    public final SeriesPresenter presenter;
    public final List<ContentData> episodes;

    public ShowRelatedAction(SeriesPresenter presenter, List<ContentData> episodes) {
        this.presenter = presenter;
        this.episodes = episodes;
    }

    @Override
    public void call() {
        SeriesPresenter presenter = this.presenter;
        List<ContentData> episodes = this.episodes;
        Objects.requireNonNull(presenter);

        EventTracker.getInstance().log(SeriesPresenter.TAG,
                EventConstants.LogLevel.DEBUG, "Show related content.");
        presenter.view.showRelated(episodes);
    }
}
