/*
 * Callback that replaces an AggregatorSection's items with the list emitted by its load pipeline,
 * casting the result to List.
 */
package app.section.load;

import rx.functions.Action1;

import java.util.List;

public final class AggregatorItemsSetter implements Action1 {
    public final AggregatorSection section;

    public AggregatorItemsSetter(AggregatorSection aggregatorSection) {
        this.section = aggregatorSection;
    }

    @Override
    public final void call(Object result) {
        this.section.items = (List) result;
    }
}
