package app.epg.guide;

import app.remotelog.EventTracker;

import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.connect.core.login.LoginController;
import com.symerex.client.connect.core.login.LoginListener;
import com.symerex.client.connect.core.login.LoginStatus;
import com.symerex.client.rest.data.Profile;

import java.util.Collections;

import org.greenrobot.greendao.AbstractDao;

public class LoginChangeListener implements LoginListener {

	public Profile profile;
	public LoginStatus loginStatus;

	public final EpgManager channelOwner;
	public final LoginController loginController;

	public LoginChangeListener(EpgManager channelOwner, LoginController loginController) {
		this.channelOwner = channelOwner;
		this.loginController = loginController;
		// made after a sign-in (the guide is built on first use), it starts signed in, so a sign-out still wipes the stores
		this.loginStatus = loginController.getLoginStatus();
	}

	@Override public void onLoggedIn() {
		final EventConstants.LogLevel debug = EventConstants.LogLevel.DEBUG;
		// A null profile means no earlier login was seen in this listener, so nothing is reset.
		if (profile == null) {
			EventTracker.getInstance().log(EpgManager.TAG, debug,
										"user first time logged in" );
		} else {
			Profile currentProfile = channelOwner.profileManager.getAdminProfile();
			boolean accountIdsEqual = (currentProfile != null && profile !=
					null && profile.accountId.equals(currentProfile.accountId));

			// A different admin account drops the current channels and reloads the EPG data.
			if (!accountIdsEqual) {
				EventTracker.getInstance().log(EpgManager.TAG, debug,
											"user changed login account" );
				channelOwner.setChannels(Collections.emptyList());
				channelOwner.initEpgDataLoader().subscribe();
			}
		}
		profile = channelOwner.profileManager.getAdminProfile();
		loginStatus = loginController.getLoginStatus();
	}

	/**
	 * Avoids the case that DB is wiped during app re-loading, but reset db only when the user is psitively confirmed to log out.
	 */
	@Override public void onLoggedOut() {
		// The stores are only wiped on a real transition from logged in to logged out, so a
		// logged-out status on start-up keeps the database.
		if (loginStatus == LoginStatus.LoggedIn && loginController.getLoginStatus() == LoginStatus.LoggedOut) {
			EventTracker.getInstance().log(EpgManager.TAG, EventConstants.LogLevel.DEBUG,
					"user logged out: reset EPG DB");
			// Loading is paused first so no load writes into the stores while they are being
			// cleared.
			channelOwner.pauseLoading();
			// The lineup in memory goes with them.
			channelOwner.setChannels(Collections.emptyList());
			EpgCache cache = (EpgCache) channelOwner.database;
			AbstractDao channelStore = cache.channelStore;
			if (channelStore != null) {
				channelStore.deleteAll();
			}
			AbstractDao programStore = cache.programStore;
			if (programStore != null) {
				programStore.deleteAll();
			}
			AbstractDao detailStore = cache.detailStore;
			if (detailStore != null) {
				detailStore.deleteAll();
			}
		}
		loginStatus = loginController.getLoginStatus();
	}

}
