/*
 * Holds the refresh status that the vending refresher sets. It starts at NEEDS_REFRESH and is
 * volatile, so a write from any thread is seen by every other thread.
 */
package com.symerex.client.vending;

/**
 * Where the offers and purchases held by the vending manager stand: being refreshed, up to date,
 * or needing a refresh after a failed one.
 */
public class VendingState {

    public enum RefreshState {
        REFRESHING,
        UPDATED,
        NEEDS_REFRESH
    }

    /** Needs a refresh until the first one succeeds. */
    private volatile RefreshState refreshState = RefreshState.NEEDS_REFRESH;

    public void setRefreshState(RefreshState state) {
        refreshState = state;
    }
}
