/*
 * A callback that receives the action chosen on a content card, together with that card's content.
 */
package app.client.lib.feature.tv.player.cards.listener;

import androidx.leanback.widget.Action;

import com.symerex.client.connect.core.datasources.ContentData;

/**
 * Told of an action on a content card.
 */
public interface CardEventListener {
    void onCardEvent(Action action, ContentData contentData);
}
