/*
 * Combines an offer's REST data with the user's optional purchase record, and from them derives a
 * PURCHASE_STATE and whether the offer counts as owned. getPurchaseState checks the offer type
 * first, then the purchase status and remaining trial time, and otherwise falls back to the
 * available states. isTrial and toString build on getPurchaseState. hasOptInOrOut chooses between
 * trial and monthly availability using the offer's trial type.
 */
package app.vending.refresh;

import vending.offerdata.OfferWrapper;
import app.vending.purchase.PurchaseDetails;
import com.symerex.client.vending.constants.VendingConstants$PURCHASED_STATUS;
import com.symerex.client.vending.constants.VendingConstants$PURCHASE_STATE;

/**
 * Pairing of rest OfferData structure alongside Offer's purchase information
 */
public class Offer {
    public OfferWrapper offerInfo;
    /**
     * May be null, meaning the user has no purchase record. In that case getPurchaseState returns
     * an available state, and isPurchased returns false unless the offer is free.
     */
    public PurchaseDetails purchase;

    public Offer(OfferWrapper offerInfo, PurchaseDetails purchase){
        this.offerInfo = offerInfo;
        this.purchase = purchase;
    }

    /**
     *
     * @return current PURCHASE_STATE based on current user's purchase information
     */
    public VendingConstants$PURCHASE_STATE getPurchaseState(){
        VendingConstants$PURCHASE_STATE trialState = VendingConstants$PURCHASE_STATE.TRIAL_AVAILABLE;
        VendingConstants$PURCHASE_STATE mrcState = VendingConstants$PURCHASE_STATE.MRC_AVAILABLE;

        // A free offer type wins over any purchase record. The match ignores case, so "FREE" also
        // counts.
        if ("free".equalsIgnoreCase(offerInfo.offerData.offer_type)){
            return VendingConstants$PURCHASE_STATE.FREE;
        }
        if (null == purchase) {
            if (hasOptInOrOut()){
                return trialState;
            }
            return mrcState;
        }
        // If fromValue cannot map the status string it gives null, which skips the switch and ends
        // in MRC_AVAILABLE.
        VendingConstants$PURCHASED_STATUS status = VendingConstants$PURCHASED_STATUS.fromValue(purchase.purchasedData.status);
        if (null != status) {
            switch (status) {
                //purchase is active, as a trial while trial time remains
                case ACTIVE:
                    // Remaining trial time decides between trial and monthly: with 3600 left the
                    // result is TRIAL_ACTIVE, with 0 it is MRC_ACTIVE. The CANCELED case below
                    // splits the same way.
                    if (purchase.purchasedData.trial_remaining_duration > 0){
                        return VendingConstants$PURCHASE_STATE.TRIAL_ACTIVE;
                    } else {
                        return VendingConstants$PURCHASE_STATE.MRC_ACTIVE;
                    }
                case CANCELED:
                    //purchase has been canceled, as a trial while trial time remains
                    if (purchase.purchasedData.trial_remaining_duration > 0){
                        return VendingConstants$PURCHASE_STATE.TRIAL_CANCELED;
                    }else{
                        return VendingConstants$PURCHASE_STATE.MRC_CANCELED;
                    }
                //prepaid
                case RENEWED_AFTER_EXPIRY:
                    return VendingConstants$PURCHASE_STATE.PREPAID;
                case EXPIRED:
                    // An expired purchase that never had a trial is treated like having no
                    // purchase: it becomes TRIAL_AVAILABLE when the trial type is opt-in or
                    // opt-out, otherwise MRC_AVAILABLE. One that did have a trial breaks out of
                    // the switch and ends in MRC_AVAILABLE.
                    if (!purchase.purchasedData.has_trial) {
                        if (hasOptInOrOut()){
                            return trialState;
                        }
                        return mrcState;
                    }
                    break;
                default:
            }
        }
        return mrcState;
    }

    /**
     * True only for the trial types "opt-in" or "opt-out", in any letter case. getTrialType gives
     * an empty string when billing or trial info is missing, and that yields false.
     */
    public final boolean hasOptInOrOut(){
        return "opt-out".equalsIgnoreCase(offerInfo.getTrialType()) ||
                "opt-in".equalsIgnoreCase(offerInfo.getTrialType());
    }

    /**
     *
     * @return true if offer's PURCHASE_STATE is either TRIAL_ACTIVE or TRIAL_CANCELED
     */
    public boolean isTrial(){
        // Calls getPurchaseState up to twice. Both calls read the same fields, so they agree as
        // long as nothing changes those fields in between.
        return getPurchaseState().equals(VendingConstants$PURCHASE_STATE.TRIAL_ACTIVE) ||
                getPurchaseState().equals(VendingConstants$PURCHASE_STATE.TRIAL_CANCELED);
    }

    /**
     * is user currently has offer purchased?
     * @return true if PURCHASED_STATUS is active or canceled.
     */
    public boolean isPurchased(){
        // Free offers count as purchased whether or not a record exists. Otherwise only the ACTIVE
        // and CANCELED status strings count, compared without regard to case; RENEWED_AFTER_EXPIRY
        // and EXPIRED do not.
        if ("free".equalsIgnoreCase(offerInfo.offerData.offer_type)) {
            return true;
        }
        if (null == purchase){
            return false;
        }
        return (VendingConstants$PURCHASED_STATUS.ACTIVE.getValue().equalsIgnoreCase(purchase.purchasedData.status) ||
                VendingConstants$PURCHASED_STATUS.CANCELED.getValue().equalsIgnoreCase(purchase.purchasedData.status));
    }


    @Override
    public String toString(){
        StringBuilder builder = new StringBuilder();

        builder.append("Offer{");

        builder.append("OfferDetails=[");
        // Null parts are printed as the word null. For example, a paid offer with no trial type
        // and no purchase gives Offer{OfferDetails=[...], PurchaseDetails=[null],
        // purchaseState=MRC_AVAILABLE, isPurchased=false}.
        builder.append((null != offerInfo)? offerInfo.toString(): "null");
        builder.append("], ");

        builder.append("PurchaseDetails=[");
        builder.append((null != purchase)? purchase.toString(): "null");
        builder.append("], ");

        builder.append("purchaseState=");
        builder.append(getPurchaseState().toString());
        builder.append(", ");

        builder.append("isPurchased=");
        builder.append(isPurchased());

        builder.append('}');

        return builder.toString();
    }
}
