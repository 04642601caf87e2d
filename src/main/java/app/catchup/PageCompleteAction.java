/*
 * Finishes a page load. It resets the pager and, below API 26 when the page had items, removes the
 * pager's position object. It asks for another page when this one was empty or the row still has
 * fewer than five items.
 */
package app.catchup;

import android.os.Build;

import app.playback.resume.CollectionUtils;

import java.util.List;

public final class PageCompleteAction implements rx.functions.Action0 {
    public final EpgPager pager;
    public final List loaded;

    @Override
    public final void call() {
        EpgPager pager = this.pager;
        List loaded = this.loaded;
        pager.reset();
        if (CollectionUtils.isNotEmpty(loaded) && Build.VERSION.SDK_INT < 26) {
            pager.adapter.remove(pager.position);
        }
        if (loaded.isEmpty() || pager.getCount() < 5) {
            pager.loadPage(pager.getCount() - 1);
        }
        // Cleared so that the list shared with PageLoadedAction starts empty for the next load.
        loaded.clear();
    }

    public PageCompleteAction(EpgPager pager, List loaded) {
        this.pager = pager;
        this.loaded = loaded;
    }
}
