package com.symerex.client.connect.core.eas.rest;

/**
 * The emergency alert (EAS) in force for an area, as the EAS service reports it.
 */
public class Alert {
    /**
     * The alert's id; the same alert is reported on every poll while it lasts.
     */
    public String id;

    /**
     * The EAS event code: "EAN" (emergency action notification) and "NPT" (national periodic test)
     * show the alert, "" means no alert is in force; any other code hides the alert and plays its
     * channel.
     */
    public String event_code;

    /**
     * The alert text shown to the viewer.
     */
    public String text;

    /**
     * The channel that carries the alert's details, or null.
     */
    public String channel_id;
}
