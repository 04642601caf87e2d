/*
 * Casts each emitted value to Viewport and forwards it to the EpgManager's onViewportChanged.
 */
package app.epg.guide;

public final class ViewportUpdateHandler implements rx.functions.Action1 {

	public final ViewportOwner owner;

	public ViewportUpdateHandler(ViewportOwner owner) {
	    this.owner = owner;
    }

	@Override
	public final void call(Object t) {
	    final ViewportOwner holder = owner;
	    final Viewport viewport = (Viewport) t;
		holder.epgManager.onViewportChanged(viewport);
	}
}
