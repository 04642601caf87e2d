/*
 * Routes card action events to the host by action id.
 */
package app.client.lib.feature.tv.guide;

import androidx.leanback.widget.Action;

import com.symerex.client.connect.core.datasources.ContentData;

import app.client.lib.feature.tv.player.cards.listener.CardEventListener;

public final class OnContentEventListener implements CardEventListener {
    public final ContentEventHost owner;

    public OnContentEventListener(ContentEventHost contentEventHost) {
        this.owner = contentEventHost;
    }

    @Override
    public void onCardEvent(Action action, ContentData contentData) {
        ContentEventHost contentEventHost = this.owner;
        // Id 1 runs the primary action and id 2 the secondary action, each with the card's
        // content. Id 3 dismisses, and any other id is ignored.
        if (action.getId() == 1) {
            contentEventHost.onPrimaryAction(contentData);
        } else if (action.getId() == 2) {
            contentEventHost.onSecondaryAction(contentData);
        } else if (action.getId() == 3) {
            contentEventHost.onDismiss();
        }
    }
}
