/*
 * Result callback that refreshes a channel card once an operation reports success, by asking the
 * presenter to update the card from the stored content. The code argument is ignored, and a failed
 * result leaves the card unchanged.
 */
package app.player.cards;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.tv.presenters.DraweeCardView;

import app.client.connect.main.core.recording.ResultCallback;

import java.util.Objects;

public final class ChannelFocusCallback implements ResultCallback {
    public final DraweeCardView card;
    public final ChannelCardPresenter presenter;
    public final ContentData content;

    public ChannelFocusCallback(ChannelCardPresenter channelPresenter, ContentData contentData, DraweeCardView draweeCardView) {
        this.presenter = channelPresenter;
        this.content = contentData;
        this.card = draweeCardView;
    }

    @Override // app.client.connect.main.core.recording.ResultCallback
    public final void onResult(boolean success, int code) {
        ChannelCardPresenter presenter = this.presenter;
        ContentData content = this.content;
        DraweeCardView card = this.card;
        // A missing presenter throws here even when the result is a failure.
        Objects.requireNonNull(presenter);
        if (success) {
            presenter.updateCard(content, card);
        }
    }
}
