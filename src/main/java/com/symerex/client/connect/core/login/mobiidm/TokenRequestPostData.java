/*
 * Holds the values of a token request as public strings that all start as null. Callers fill only
 * the ones their grant needs, and the rest stay null.
 */
package com.symerex.client.connect.core.login.mobiidm;

public class TokenRequestPostData {
	/**
	 * No code here reads these fields, so each one carries the unused-warning suppression.
	 */
	@SuppressWarnings("unused")
	public String grant_type = null;
	@SuppressWarnings("unused")
	public String oauth_client_id = null;
	@SuppressWarnings("unused")
	public String oauth_client_secret = null;
	/** User's email. */
	@SuppressWarnings("unused")
	public String email = null;
	/** User's username. */
	@SuppressWarnings("unused")
	public String username = null;
	/** User's password. */
	@SuppressWarnings("unused")
	public String password = null;
	@SuppressWarnings("unused")
	public String native_device_id = null;
	@SuppressWarnings("unused")
	public String ext_assertion = null;
	@SuppressWarnings("unused")
	public String ext_assertion_source = null;
	@SuppressWarnings("unused")
	public String ext_credential = null;
	/** Requested scope. */
	@SuppressWarnings("unused")
	public String scope = null;
	/** Refresh token. */
	@SuppressWarnings("unused")
	public String refresh_token = null;
	/** External Credential Source. */
	@SuppressWarnings("unused")
	public String ext_credential_source = null;

	/**
	 * Lists every field in declaration order with its value as stored, including password, client
	 * secret and refresh token. An unset field shows as 'null' inside the quotes.
	 */
	@Override
	public String toString() {
		return "TokenRequestPostData{" +
				"grant_type='" + grant_type + '\'' +
				", oauth_client_id='" + oauth_client_id + '\'' +
				", oauth_client_secret='" + oauth_client_secret + '\'' +
				", email='" + email + '\'' +
				", username='" + username + '\'' +
				", password='" + password + '\'' +
				", native_device_id='" + native_device_id + '\'' +
				", ext_assertion='" + ext_assertion + '\'' +
				", ext_assertion_source='" + ext_assertion_source + '\'' +
				", ext_credential='" + ext_credential + '\'' +
				", scope='" + scope + '\'' +
				", refresh_token='" + refresh_token + '\'' +
				", ext_credential_source='" + ext_credential_source + '\'' +
				'}';
	}
}
