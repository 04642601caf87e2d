/*
 * Pairs a public value with a loaded flag that starts false and is set only by update; nothing
 * here clears it again.
 */
package app.util.timing;

/**
 * A value that remembers whether it was changed since it was last set plainly: {@link #update}
 * replaces the value and marks it as loaded (changed), while writing {@link #value} directly
 * does not.
 */
public class TrackedValue<T> {
    public T value;
    public boolean loaded;

    public TrackedValue(T value) {
        this.value = value;
    }

    public void update(T value) {
        this.value = value;
        this.loaded = true;
    }
}
