/*
 * Callback in DataSourceSection's load pipeline that stores the emitted list in the section's
 * items, casting the result to List.
 */
package app.section.load;

import rx.functions.Action1;

import java.util.List;

public final class DataSourceItemsSetter implements Action1 {
    public final DataSourceSection section;

    public DataSourceItemsSetter(DataSourceSection dataSourceSection) {
        this.section = dataSourceSection;
    }

    @Override
    public final void call(Object result) {
        this.section.items = (List) result;
    }
}
