package app.catchup;

import app.ui.keyinput.Pager;

/**
 * Runs on the main thread; adds the pager position to the adapter only when indexOf reports a
 * negative value for it.
 */
public final class PrefetchAction implements rx.functions.Action0 {
    public final EpgPager pager;

    @Override
    public final void call() {
        Pager pager = this.pager;
        if (pager.adapter.indexOf(pager.position) < 0) {
            pager.adapter.add(pager.position);
        }
    }

    public PrefetchAction(EpgPager pager) {
        this.pager = pager;
    }
}
