/*
 * Carries one arbitrary value, possibly null, in the final field of Item; ResultWrapper itself
 * cannot be instantiated.
 */
package app.ondemand;

/**
 * Wrapper of a value passed along a stream.
 */
public final class ResultWrapper {

    private ResultWrapper() {
    }

    public static final class Item {
        public final Object value;

        public Item(Object value) {
            this.value = value;
        }
    }
}
