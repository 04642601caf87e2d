/*
 * Holds the server's upgrade answer: whether an upgrade exists, whether it is forced, and a URL.
 */
package com.symerex.client.rest.data;

/**
 * Whether a newer app version is out, and where to get it.
 */
public class UpgradeCheck {
    public boolean upgrade_available;
    public boolean force_upgrade;
    public String url;
}
