/*
 * Wraps one PurchasedData record so ContentPurchasesUpdater can keep it per offer id. toString
 * lists the record's fields on one line, quoting the string fields type, offer_id, offer_type and
 * status.
 */
package app.vending.purchase;

import com.symerex.client.rest.data.PurchasedData;

/**
 * purchase details.
 */
public class PurchaseDetails {

    /** Purchased data. */
    public PurchasedData purchasedData;

    /**
     * Instantiates PurchaseDetails.
     * @param data PurchasedData.
     */
    public PurchaseDetails(final PurchasedData data) {
        // The stored reference is dereferenced by toString, so a null data makes toString throw
        // NullPointerException.
        this.purchasedData = data;
    }

    @Override
    public String toString() {
        // Fields are read when toString is called, so changes made to the record after
        // construction show in the output.
        return "PurchasedDetails{"
                + "created_time=" + purchasedData.created_time
                + ", id=" + purchasedData.id
                + ", type='" + purchasedData.type + '\''
                + ", offer_id='" + purchasedData.offer_id + '\''
                + ", offer_type='"+ purchasedData.offer_type + '\''
                + ", remaining_duration=" + purchasedData.remaining_duration
                + ", status='" + purchasedData.status + '\''
                + ", has_trial=" + purchasedData.has_trial
                + ", trial_remaining_duration=" + purchasedData.trial_remaining_duration
                + ", trial_start_time=" + purchasedData.trial_start_time
                + ", trial_end_time=" + purchasedData.trial_end_time
                + ", scheduled_start_time=" + purchasedData.scheduled_start_time
                + ", sku_ids=" + purchasedData.sku_ids
                + '}';
    }
}
