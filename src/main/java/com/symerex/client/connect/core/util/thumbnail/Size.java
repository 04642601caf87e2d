package com.symerex.client.connect.core.util.thumbnail;

/**
 * The size of a thumbnail, as the image dimension cache keeps it per image kind.
 */
public class Size {
}
