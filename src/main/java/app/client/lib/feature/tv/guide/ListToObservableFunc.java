/*
 * Pass-through step: it tells the host's channel source that data has arrived, then re-emits the
 * same list unchanged as a single-item Observable.
 */
package app.client.lib.feature.tv.guide;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public final class ListToObservableFunc implements Func1 {
    public final ProgramLoader.LoadContext owner;

    public ListToObservableFunc(ProgramLoader.LoadContext loadContext) {
        this.owner = loadContext;
    }

    @Override
    public Object call(Object obj) {
        ProgramLoader.LoadContext loadContext = this.owner;
        List list = (List) obj;
        loadContext.host.channelSource.onDataLoaded();

        return Observable.just(list);
    }
}
