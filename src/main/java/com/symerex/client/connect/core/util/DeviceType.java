/*
 * Four device kinds the app distinguishes, with no attached data.
 */
package com.symerex.client.connect.core.util;

/**
 * The kind of device the app runs on.
 */
public enum DeviceType {
    ANDROID_TV,
    FIRE_TV,
    TABLET,
    MOBILE
}
