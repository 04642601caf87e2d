/*
 * Deferred factory that DataSourceSection hands to Observable.defer, so the authentication check
 * runs when the load is subscribed, not when it is built. A source that needs no authentication,
 * or a logged-in user, gets the data source's own load observable for sourceArg.
 */
package app.section.load;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.connect.core.login.LoginStatus;

import app.di.providers.AppComponentImpl;
import app.remotelog.EventTracker;
import app.text.TextBuilder;

import rx.functions.Func0;

public final class AuthCheckedLoader implements Func0 {
    public final DataSourceSection owner;

    public AuthCheckedLoader(DataSourceSection dataSourceSection) {
        this.owner = dataSourceSection;
    }

    @Override
    public final Object call() {
        DataSourceSection dataSourceSection = this.owner;
        // Any login status other than LoggedIn disables the section: a debug event is logged and
        // an error observable is returned instead of data.
        if (!dataSourceSection.dataSource.requiresAuthentication() || ((AppComponentImpl.ServiceComponentImpl) AppManager.component).getLoginController().getLoginStatus() == LoginStatus.LoggedIn) {
            return dataSourceSection.dataSource.load(dataSourceSection.sourceArg);
        }
        EventTracker.getInstance().log(DataSourceSection.TAG, EventConstants.LogLevel.DEBUG, TextBuilder.start("Section disabled, authentication required for section id = ").append(dataSourceSection.sectionId).toString());
        return TextBuilder.errorObservable("Section disabled due to authentication");
    }
}
