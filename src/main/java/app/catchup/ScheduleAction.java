package app.catchup;

import app.ui.keyinput.Pager;

/**
 * Removes the pager's current position from the adapter.
 */
public final class ScheduleAction implements rx.functions.Action0 {
    public final EpgPager pager;

    @Override
    public final void call() {
        Pager pager = this.pager;
        pager.adapter.remove(pager.position);
    }

    public ScheduleAction(EpgPager pager) {
        this.pager = pager;
    }
}
