/*
 * Holds the host that a resume banner calls to resume its content.
 */
package app.client.lib.feature.tv.guide;

/**
 * The owner of a resume banner; its host resumes the content.
 */
public class ResumeBannerOwner {
    public Host host;

    /**
     * Resumes the banner's content.
     */
    public interface Host {
        void onResume();
    }
}
