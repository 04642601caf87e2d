/*
 * Holds the three strings that identify an image. The no-arg constructor leaves them null for JSON
 * binding, and the other sets all three at once.
 */
package com.symerex.client.rest.data;

/**
 * An image of a content item: its id, version and kind ("thumbnail", ...).
 */
public class ImageData {
    public String id;
    public String version;
    public String type;

    public ImageData() {
    }

    public ImageData(String id, String version, String type) {
        this.id = id;
        this.version = version;
        this.type = type;
    }
}
