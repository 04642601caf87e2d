/*
 * Names the eight states an offer can show; FREE and PREPAID have no trial or monthly counterpart.
 */
package com.symerex.client.vending.constants;

/**
 * What the user can do with an offer, or holds of it, as Offer.getPurchaseState works it out:
 * a free offer, a trial or monthly (MRC) offer still to be bought, an active or canceled trial or
 * monthly purchase, or a prepaid one.
 */
public enum VendingConstants$PURCHASE_STATE {
    FREE,
    TRIAL_AVAILABLE,
    MRC_AVAILABLE,
    TRIAL_ACTIVE,
    MRC_ACTIVE,
    TRIAL_CANCELED,
    MRC_CANCELED,
    PREPAID
}
