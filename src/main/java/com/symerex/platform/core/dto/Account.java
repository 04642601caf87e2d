/*
 * Holds an account record as a Gson-mapped data object that Android can also pass through a
 * Parcel. Each field's JSON key comes from its SerializedName. equals, hashCode and toString all
 * cover the same twelve fields. writeToParcel and the Parcel constructor write and read those
 * fields in one fixed order, which CREATOR relies on to rebuild instances.
 */
package com.symerex.platform.core.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@ApiModel(description = "Account object.")
public class Account implements Parcelable{

    /**
     * The no-argument constructor yields empty strings, false flags, a null status and empty
     * lists. The Parcel constructor overwrites every field with whatever was written, null
     * included.
     */
    @SerializedName("account_id")
    public String accountId = "";
    @SerializedName("has_uv_access")
    public Boolean hasUvAccess = false;
    @SerializedName("status")
    public AccountEntityStatus status = null;
    @SerializedName("pin_enabled")
    public Boolean pinEnabled = false;
    @SerializedName("parental_control_enabled")
    public Boolean parentalControlEnabled = false;
    @SerializedName("address_country")
    public String addressCountry = "";
    @SerializedName("address_state")
    public String addressState = "";
    @SerializedName("address_postal_code")
    public String addressPostalCode = "";
    @SerializedName("region")
    public String region = "";
    @SerializedName("fips_code")
    public String fipsCode = "";
    @SerializedName("extended_property")
    public List<ExtendedProperty> extendedProperty = new ArrayList<>();
    @SerializedName("partner_account")
    public List<PartnerAccount> partnerAccount = new ArrayList<>();

    public Account() {
    }

    /**
     * Indents every line after the first by four spaces so that a nested object's multi-line
     * toString stays under its label. For example, "a\nb" becomes "a\n    b", and null prints as
     * "null".
     */
    public final String indent(Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing exact classes means a subclass instance never equals an Account, even with
        // identical fields.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Account account = (Account) o;
        return Objects.equals(this.accountId, account.accountId) &&
                Objects.equals(this.hasUvAccess, account.hasUvAccess) &&
                Objects.equals(this.status, account.status) &&
                Objects.equals(this.pinEnabled, account.pinEnabled) &&
                Objects.equals(this.parentalControlEnabled, account.parentalControlEnabled) &&
                Objects.equals(this.addressCountry, account.addressCountry) &&
                Objects.equals(this.addressState, account.addressState) &&
                Objects.equals(this.addressPostalCode, account.addressPostalCode) &&
                Objects.equals(this.region, account.region) &&
                Objects.equals(this.fipsCode, account.fipsCode) &&
                Objects.equals(this.extendedProperty, account.extendedProperty) &&
                Objects.equals(this.partnerAccount, account.partnerAccount);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, so equal accounts share a hash code.
        // Changing one field list requires changing the other.
        return Objects.hash(accountId, hasUvAccess, status, pinEnabled, parentalControlEnabled, addressCountry, addressState, addressPostalCode, region, fipsCode, extendedProperty, partnerAccount);
    }

    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class Account {\n");

        sb.append("    accountId: ").append(indent(accountId)).append("\n");
        sb.append("    hasUvAccess: ").append(indent(hasUvAccess)).append("\n");
        sb.append("    status: ").append(indent(status)).append("\n");
        sb.append("    pinEnabled: ").append(indent(pinEnabled)).append("\n");
        sb.append("    parentalControlEnabled: ").append(indent(parentalControlEnabled)).append("\n");
        sb.append("    addressCountry: ").append(indent(addressCountry)).append("\n");
        sb.append("    addressState: ").append(indent(addressState)).append("\n");
        sb.append("    addressPostalCode: ").append(indent(addressPostalCode)).append("\n");
        sb.append("    region: ").append(indent(region)).append("\n");
        sb.append("    fipsCode: ").append(indent(fipsCode)).append("\n");
        sb.append("    extendedProperty: ").append(indent(extendedProperty)).append("\n");
        sb.append("    partnerAccount: ").append(indent(partnerAccount)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor exactly, because
        // Parcel values carry no field names. A new field goes at the same position in both.
        dest.writeValue(accountId);
        dest.writeValue(hasUvAccess);
        // The enum goes in as a Serializable value, so reading it back needs a class loader that
        // can resolve AccountEntityStatus.
        dest.writeValue(status);
        dest.writeValue(pinEnabled);
        dest.writeValue(parentalControlEnabled);
        dest.writeValue(addressCountry);
        dest.writeValue(addressState);
        dest.writeValue(addressPostalCode);
        dest.writeValue(region);
        dest.writeValue(fipsCode);
        // Lists are written element by element through writeValue, so ExtendedProperty and
        // PartnerAccount elements must be types a Parcel can write.
        dest.writeValue(extendedProperty);
        dest.writeValue(partnerAccount);
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcelled data holds no file descriptors.
        return 0;
    }

    public Account(Parcel in) {
        // A null class loader suffices for Strings and Booleans, which Parcel reads without
        // loading application classes.
        this.accountId = (String) in.readValue(null);
        this.hasUvAccess = (Boolean) in.readValue(null);
        this.status = (AccountEntityStatus) in.readValue(AccountEntityStatus.class.getClassLoader());
        this.pinEnabled = (Boolean) in.readValue(null);
        this.parentalControlEnabled = (Boolean) in.readValue(null);
        this.addressCountry = (String) in.readValue(null);
        this.addressState = (String) in.readValue(null);
        this.addressPostalCode = (String) in.readValue(null);
        this.region = (String) in.readValue(null);
        this.fipsCode = (String) in.readValue(null);
        // The element type cannot be checked at compile time here. The list comes back as an
        // ArrayList whose elements are resolved through the given class loader.
        this.extendedProperty = (List<ExtendedProperty>) in.readValue(ExtendedProperty.class.getClassLoader());
        this.partnerAccount = (List<PartnerAccount>) in.readValue(PartnerAccount.class.getClassLoader());
    }

    /**
     * Android uses this static field to rebuild Account objects from a Parcel and to allocate
     * typed arrays of them.
     */
    public static final Parcelable.Creator<Account> CREATOR = new Parcelable.Creator<Account>() {
        @Override
        public Account createFromParcel(Parcel source) {
            return new Account(source);
        }

        @Override
        public Account[] newArray(int size) {
            return new Account[size];
        }
    };
}
