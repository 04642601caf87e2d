package com.symerex.client.connect.core.log.event.context;

import com.google.gson.annotations.SerializedName;

import app.remotelog.CachedJsonObject;

import java.util.Objects;

/**
 * Holds the user and profile section of event context as Gson-serialized fields. Most strings
 * default to "NA"; in-home and user-initiated-auth start empty, and IPv6 support is a Boolean that
 * starts as FALSE. EventContext's setters fill in the user, profile, account, zip code and IPv6
 * exception fields, and they put "NA" in place of empty values. Equality and hashing cover all ten
 * fields.
 */
public class UserInfo extends CachedJsonObject {

    @SerializedName("customer_user_id")
    public String UserID = "NA";

    @SerializedName("mobi_account_id")
    public String UserAccountID = "NA";

    @SerializedName("dma")
    public String UserDMA = "NA";

    @SerializedName("in_home")
    public String UserInHome = "";

    @SerializedName("profile_id")
    public String ProfileID = "NA";

    @SerializedName("profile_name")
    public String ProfileName = "NA";

    @SerializedName("user_initiated_auth")
    public String UserInitiatedAuth = "";

    @SerializedName("zipcode")
    public String Zipcode = "NA";

    /**
     * A boxed Boolean, so it can be assigned null; Objects.equals and Objects.hash both handle
     * that case.
     */
    @SerializedName("supports_ipv6")
    public Boolean SupportsIpv6 = Boolean.FALSE;

    @SerializedName("ipv6_exception")
    public String Ipv6Exception = "NA";

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UserInfo that = (UserInfo) o;

        // Compares every field in the same order hashCode hashes them, so adding a field means
        // updating both methods.
        return Objects.equals(UserID, that.UserID) &&
                Objects.equals(UserAccountID, that.UserAccountID) &&
                Objects.equals(UserDMA, that.UserDMA) &&
                Objects.equals(UserInHome, that.UserInHome) &&
                Objects.equals(ProfileID, that.ProfileID) &&
                Objects.equals(ProfileName, that.ProfileName) &&
                Objects.equals(UserInitiatedAuth, that.UserInitiatedAuth) &&
                Objects.equals(Zipcode, that.Zipcode) &&
                Objects.equals(SupportsIpv6, that.SupportsIpv6) &&
                Objects.equals(Ipv6Exception, that.Ipv6Exception);

    }

    @Override
    public int hashCode() {
        return Objects.hash(
                UserID,
                UserAccountID,
                UserDMA,
                UserInHome,
                ProfileID,
                ProfileName,
                UserInitiatedAuth,
                Zipcode,
                SupportsIpv6,
                Ipv6Exception);
    }
}
