/*
 * AuthController returns it in a fetch result when the cache holds no tokens, without building a
 * refresher.
 */
package com.symerex.client.auth;

/**
 * Reported in a fetch result when there are no tokens that could be refreshed: nothing is stored,
 * or the stored tokens cannot be renewed.
 */
public class NoTokenToRefresh extends Exception {
    public NoTokenToRefresh() {
        super("no token to refresh");
    }
}
