package com.symerex.client.vending.constants;

/**
 * Each constant carries the lowercase string stored in and read back from the purchase data;
 * fromValue matches it ignoring case.
 */
public enum VendingConstants$PURCHASED_STATUS {
    ACTIVE("active"),
    CANCELED("canceled"),
    EXPIRED("expired"),
    RENEWED_AFTER_EXPIRY("renewed_after_expiry"),
    SCHEDULED("scheduled");

    private final String mPurchasedStatus;

    VendingConstants$PURCHASED_STATUS(String purchasedStatus) {
        mPurchasedStatus = purchasedStatus;
    }

    /**
     * Returns the status whose value matches the given one, ignoring case.
     * @param value Value of the status
     * @return Status for the value. Null if no status matches.
     */
    public static VendingConstants$PURCHASED_STATUS fromValue(String value) {
        VendingConstants$PURCHASED_STATUS[] states = values();
        for (VendingConstants$PURCHASED_STATUS status : states) {
            // A null value matches nothing, since equalsIgnoreCase returns false for null, so the
            // loop ends and null is returned.
            if (status.mPurchasedStatus.equalsIgnoreCase(value)) {
                return VendingConstants$PURCHASED_STATUS.valueOf(status.name());
            }
        }
        return null;
    }

    /**
     * Returns the value for this status
     * @return Value of this status
     */
    public String getValue() {
        return mPurchasedStatus;
    }
}
