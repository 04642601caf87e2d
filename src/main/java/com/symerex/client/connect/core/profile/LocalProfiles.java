package com.symerex.client.connect.core.profile;

/**
 * The profiles kept on the device, as the preference store reads and writes them with Gson.
 */
public class LocalProfiles {
}
