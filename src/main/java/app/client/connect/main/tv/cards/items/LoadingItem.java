package app.client.connect.main.tv.cards.items;

/**
 * The item a row shows while its next page loads.
 */
public class LoadingItem {
}
