package app.catchup;

import app.ui.keyinput.Pager;

/**
 * Runs on the main thread; calls e at the pager position only when h reports a negative value for
 * it.
 */
public final class PrefetchAction implements j0.j0.a {
    public final EpgPager pager;

    @Override
    public final void call() {
        Pager pager = this.pager;
        if (pager.adapter.h(pager.position) < 0) {
            pager.adapter.e(pager.position);
        }
    }

    public PrefetchAction(EpgPager pager) {
        this.pager = pager;
    }
}
