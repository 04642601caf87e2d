package app.catchup;

import app.ui.keyinput.Pager;

/**
 * Calls i at the pager's current position, on the adapter.
 */
public final class ScheduleAction implements j0.j0.a {
    public final EpgPager pager;

    @Override
    public final void call() {
        Pager pager = this.pager;
        pager.adapter.i(pager.position);
    }

    public ScheduleAction(EpgPager pager) {
        this.pager = pager;
    }
}
