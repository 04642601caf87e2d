/*
 * Sets the owning program data source's hasMore flag to false each time it runs, taking no
 * arguments.
 */
package app.datasource;

import rx.functions.Action0;

/**
 * Clears the more-pages flag.
 */
public final class ResetLoadingAction implements Action0 {

    public final ProgramDataSource owner;
    
    public ResetLoadingAction(ProgramDataSource owner) {
        this.owner = owner;
    }
    
    @Override
    public void call() {
        owner.hasMore = false;
    }
    
}
