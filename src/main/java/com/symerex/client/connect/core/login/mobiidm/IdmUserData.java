/*
 * Carries the IDAM user-info answer; only billing_id is read from it.
 */
package com.symerex.client.connect.core.login.mobiidm;

/**
 * The user's data held by the identity service (IDAM); the billing id is the user's external
 * credential for the operator's token exchange.
 */
public class IdmUserData {
    public String billing_id;
}
