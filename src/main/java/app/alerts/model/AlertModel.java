package app.alerts.model;

/**
 * An alert shown over playback.
 */
public class AlertModel {
}
