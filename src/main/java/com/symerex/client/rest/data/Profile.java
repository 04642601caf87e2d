package com.symerex.client.rest.data;

/**
 * A user profile of the account, as the core API returns it. The wire entity is the platform's
 * profile DTO; this type is the name the app's code uses for it.
 */
public class Profile extends com.symerex.platform.core.dto.Profile {
}
