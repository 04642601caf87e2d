package app.timing;

/**
 * Timing of a player sample.
 */
public class TimingInfo {
}
