/*
 * Logs a viewport stream failure at ERROR level under the "EPG_Viewport" tag using the error's
 * toString; the value it receives must be a Throwable.
 */
package app.epg.guide;

import com.symerex.client.connect.core.log.event.EventConstants;

public final class ViewportErrorHandler implements rx.functions.Action1 {

	public final ViewportOwner owner;

	public ViewportErrorHandler(ViewportOwner owner) {
	    this.owner = owner;
    }

	@Override
	public final void call(Object t) {
	    final ViewportOwner holder = owner;
	    Throwable error = (Throwable) t;
		holder.eventTracker.log("EPG_Viewport", EventConstants.LogLevel.ERROR,
				new StringBuilder("Viewport subject failed! ")
						.append(error.toString())
						.toString());
	}
}
