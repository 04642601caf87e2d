/*
 * Four string fields read by name from the JSON, and any missing one stays null.
 */
package com.symerex.client.rest.data;

/**
 * A provider network: its name and logo.
 */
public class NetworkData {
    public String id;
    public String network;
    public String display_name;
    public String image_url;
}
