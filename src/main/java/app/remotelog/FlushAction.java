/*
 * Rx action that calls RemoteLogger.flush; the config given to the constructor is not kept.
 */
package app.remotelog;

import com.symerex.client.connect.core.log.RemoteLogger;

import rx.functions.Action0;

public class FlushAction implements Action0 {

    public FlushAction(AppenderConfig config) {
    }

    @Override
    public void call() {
        RemoteLogger.flush();
    }
}
