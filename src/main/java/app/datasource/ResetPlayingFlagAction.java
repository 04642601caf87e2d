/*
 * Sets the data source's loading flag to false each time it runs and touches no other state of the
 * source.
 */
package app.datasource;

import com.symerex.client.connect.core.datasources.ContentDataSource;

import rx.functions.Action0;

/**
 * Clears the loading flag.
 */
public final class ResetPlayingFlagAction implements Action0 {

    public final ContentDataSource dataSource;
    
    public ResetPlayingFlagAction(ContentDataSource dataSource) {
        this.dataSource = dataSource;
    }
    
    @Override
    public void call() {
        dataSource.loading = false;
    }

}
