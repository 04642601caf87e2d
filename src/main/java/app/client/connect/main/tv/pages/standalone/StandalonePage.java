package app.client.connect.main.tv.pages.standalone;

/**
 * A page shown on its own, without playback behind it.
 */
public interface StandalonePage {
}
