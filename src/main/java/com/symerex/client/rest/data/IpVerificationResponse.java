/*
 * A single boolean read from the answer, which is false when the key is absent.
 */
package com.symerex.client.rest.data;

/**
 * Whether the user's public IP address changed since the access token was issued.
 */
public class IpVerificationResponse {
    public boolean change;
}
