/*
 * Rx action that calls onResume on the owner's host each time it is invoked.
 */
package app.client.lib.feature.tv.guide;

import rx.functions.Action0;

public final class ResumeAction implements Action0 {
    public final ResumeBannerOwner owner;

    public ResumeAction(ResumeBannerOwner resumeBannerOwner) {
        this.owner = resumeBannerOwner;
    }

    @Override
    public void call() {
        this.owner.host.onResume();
    }
}
