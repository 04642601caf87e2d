/*
 * Picks a single-pass or two-pass Mobi auth plugin from the client config and hands fetch, login
 * and logout to it. Each build stores the chosen mode as the "SinglePass" preference, which
 * fetchAuthInfo checks against the current config before doing any work. Login and fetch rebuild
 * the plugin on every call, while logout reuses it.
 */
package com.symerex.client.connect.core.login.mobiidm;

import com.google.gson.stream.MalformedJsonException;
import com.symerex.client.auth.AuthModeChangedException;
import com.symerex.client.auth.data.AuthenticationInfo;
import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.connect.core.util.clientconfig.ClientConfig;

import app.playback.resume.CollectionUtils;
import app.remotelog.EventTracker;
import app.epg.helpers.PreferenceStore;
import app.epg.helpers.AuthModeHelper;
import app.client.connect.auth.IdmPlugin;
import app.client.connect.auth.AuthFetchResult;

import okhttp3.OkHttpClient;

import java.net.MalformedURLException;
import java.net.UnknownHostException;

/**
 * {@link IdmPlugin} implementation that supports Mobi IDM.
 */
public class MobiIdmPlugin implements IdmPlugin {
	private static final String TAG = MobiIdmPlugin.class.getSimpleName();

	private MobiAuthPlugin mAuthPlugin;
	private String mUniqueDeviceId;
	private PreferenceStore prefsManager;
	private ClientConfig mClientConfig;

	public MobiIdmPlugin(String uniqueDeviceId, PreferenceStore prefsManager, ClientConfig clientConfig) {
		mUniqueDeviceId = uniqueDeviceId;
		this.prefsManager = prefsManager;
		this.mClientConfig = clientConfig;
	}

	/**
	 * Initializes the {@link MobiAuthPlugin} depending on whether single pass auth is enabled,
	 * and stores the chosen mode.
	 */
	private void initAuthPlugin() {
		boolean singlePassAuth = isSinglePassAuthEnabled();
		// Only the two-pass plugin gets the preference store and the device id.
		mAuthPlugin = singlePassAuth ? new SinglePassAuthPlugin() : new TwoPassAuthPlugin(prefsManager, mUniqueDeviceId);
		prefsManager.editor.putBoolean("SinglePass", singlePassAuth);
		prefsManager.editor.apply();
	}

	/**
	 * Initialize Auth Plugin if it hasn't already been initialized.
	 */
	private void initAuthPluginIfNeeded() {
		// The plugin is still null when logout comes before any login or fetch.
		if (mAuthPlugin == null) {
			initAuthPlugin();
		}
	}

	public static void resetAuthAPI() {
		MobiAuthPlugin.resetAuthApiInstance();
	}

	@Override
	public AuthFetchResult fetchAuthInfo(OkHttpClient client,
						   AuthenticationInfo authenticationInfo) {
		// If no mode was stored yet, the stored value reads as false, so with single pass enabled
		// this returns the mode-changed result. On a mismatch the result carries only the
		// exception, and no plugin is built or called.
		if(prefsManager.preferences.getBoolean("SinglePass", false) != AuthModeHelper.isSinglePassAuthEnabled(mClientConfig)) {
			return new AuthFetchResult(new AuthModeChangedException(), null, null, null);
		}
		// Rebuilding here also rewrites the stored mode flag.
		initAuthPlugin();
		return mAuthPlugin.fetchAuthInfo(client, authenticationInfo);
	}

	public boolean isSinglePassAuthEnabled() {
		return AuthModeHelper.isSinglePassAuthEnabled(mClientConfig);
	}

	@Override
	public AuthenticationInfo login(OkHttpClient client, String username, String password)
			throws MalformedJsonException, MalformedURLException, UnknownHostException {
		EventTracker.getInstance().log(TAG, EventConstants.LogLevel.DEBUG, "idam login called");
		// When either value is empty, no plugin is built and the caller gets null.
		if (CollectionUtils.isNotEmpty(username) && CollectionUtils.isNotEmpty(password)) {
			initAuthPlugin();
			return mAuthPlugin.login(client, username, password);
		}
		return null;
	}

	@Override
	public void logout(OkHttpClient client, AuthenticationInfo authInfo) {
		initAuthPluginIfNeeded();
		mAuthPlugin.logout(client, authInfo);
	}

	@Override
	public boolean isExternalIdm() {
		return true;
	}

}
