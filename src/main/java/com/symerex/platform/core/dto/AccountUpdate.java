/*
 * Holds part of Account's data under the same JSON keys: the id, the address and region fields,
 * and extended properties, without the status, access flags or partner accounts. Gson maps it by
 * its SerializedName keys, and Android can pass it through a Parcel. equals, hashCode, toString
 * and the Parcel code all cover the same seven fields, which are written and read in one fixed
 * order.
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
public class AccountUpdate implements Parcelable {

    @SerializedName("account_id")
    public String accountId = "";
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

    public AccountUpdate() {
    }

    /**
     * Indents every line after the first by four spaces so nested output stays aligned, turning
     * "x\ny" into "x\n    y". Null prints as "null".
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
        // The exact class check keeps equals symmetric: neither an Account nor a subclass instance
        // ever equals an AccountUpdate.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        AccountUpdate accountUpdate = (AccountUpdate) o;
        return Objects.equals(this.accountId, accountUpdate.accountId) &&
                Objects.equals(this.addressCountry, accountUpdate.addressCountry) &&
                Objects.equals(this.addressState, accountUpdate.addressState) &&
                Objects.equals(this.addressPostalCode, accountUpdate.addressPostalCode) &&
                Objects.equals(this.region, accountUpdate.region) &&
                Objects.equals(this.fipsCode, accountUpdate.fipsCode) &&
                Objects.equals(this.extendedProperty, accountUpdate.extendedProperty);
    }

    @Override
    public int hashCode() {
        // Uses the same seven fields as equals, so a field added to one must be added to the
        // other.
        return Objects.hash(accountId, addressCountry, addressState, addressPostalCode, region, fipsCode, extendedProperty);
    }

    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class AccountUpdate {\n");

        sb.append("    accountId: ").append(indent(accountId)).append("\n");
        sb.append("    addressCountry: ").append(indent(addressCountry)).append("\n");
        sb.append("    addressState: ").append(indent(addressState)).append("\n");
        sb.append("    addressPostalCode: ").append(indent(addressPostalCode)).append("\n");
        sb.append("    region: ").append(indent(region)).append("\n");
        sb.append("    fipsCode: ").append(indent(fipsCode)).append("\n");
        sb.append("    extendedProperty: ").append(indent(extendedProperty)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Values go in unnamed, so this order must match the Parcel constructor line for line.
        // Swapping two String fields would not fail; it would silently exchange their values.
        dest.writeValue(accountId);
        dest.writeValue(addressCountry);
        dest.writeValue(addressState);
        dest.writeValue(addressPostalCode);
        dest.writeValue(region);
        dest.writeValue(fipsCode);
        // The list is written element by element with writeValue, so each ExtendedProperty must be
        // a type a Parcel can write.
        dest.writeValue(extendedProperty);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public AccountUpdate(Parcel in) {
        this.accountId = (String) in.readValue(null);
        this.addressCountry = (String) in.readValue(null);
        this.addressState = (String) in.readValue(null);
        this.addressPostalCode = (String) in.readValue(null);
        this.region = (String) in.readValue(null);
        this.fipsCode = (String) in.readValue(null);
        // The list comes back as an ArrayList, with elements resolved through ExtendedProperty's
        // class loader. The cast to the generic type cannot be checked at compile time.
        this.extendedProperty = (List<ExtendedProperty>) in.readValue(ExtendedProperty.class.getClassLoader());
    }

    /**
     * Android uses this static field to rebuild AccountUpdate objects from a Parcel and to
     * allocate typed arrays of them.
     */
    public static final Parcelable.Creator<AccountUpdate> CREATOR = new Parcelable.Creator<AccountUpdate>() {
        @Override
        public AccountUpdate createFromParcel(Parcel source) {
            return new AccountUpdate(source);
        }

        @Override
        public AccountUpdate[] newArray(int size) {
            return new AccountUpdate[size];
        }
    };
}
