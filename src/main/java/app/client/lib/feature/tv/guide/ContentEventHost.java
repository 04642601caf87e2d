/*
 * Receives a card's three actions. The two action calls get the card's ContentData; the dismissal
 * gets nothing.
 */
package app.client.lib.feature.tv.guide;

import com.symerex.client.connect.core.datasources.ContentData;

/**
 * Handles the actions of a content card.
 */
public interface ContentEventHost {
    void onPrimaryAction(ContentData contentData);

    void onSecondaryAction(ContentData contentData);

    void onDismiss();
}
