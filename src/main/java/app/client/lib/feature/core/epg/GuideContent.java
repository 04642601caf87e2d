package app.client.lib.feature.core.epg;

/**
 * The content view of the guide screen.
 */
public interface GuideContent {
}
