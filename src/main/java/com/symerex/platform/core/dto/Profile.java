/*
 * Holds one user profile as a plain record that moves two ways: Gson fills the public fields from
 * the JSON keys named in each @SerializedName, and Android's Parcel mechanism copies the same
 * fields between components through writeToParcel, the Parcel constructor and CREATOR. Callers
 * read and write the fields directly. equals, hashCode and toString cover the same thirty-eight
 * fields. The parcel stores values by position only, so the write and the read must visit the
 * fields in one fixed order.
 */
package com.symerex.platform.core.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * This object represents a profile object of a user
 */
@ApiModel(description = "Profile object of a user.")
public class Profile implements Parcelable {

  @SerializedName("profile_id")
  public String profileId = "";

  @SerializedName("carrier")
  public String carrier = "";

  @SerializedName("product")
  public String product = "";

  @SerializedName("account_id")
  public String accountId = "";

  @SerializedName("email")
  public String email = "";

  @SerializedName("alternate_email")
  public String alternateEmail = "";

  @SerializedName("first_name")
  public String firstName = "";

  @SerializedName("last_name")
  public String lastName = "";

  @SerializedName("address_street")
  public String addressStreet = "";

  @SerializedName("address_street_2")
  public String addressStreet2 = "";

  @SerializedName("address_city")
  public String addressCity = "";

  @SerializedName("address_state")
  public String addressState = "";

  @SerializedName("address_country")
  public String addressCountry = "";

  @SerializedName("address_postal_code")
  public String addressPostalCode = "";

  @SerializedName("phone")
  public String phone = "";

  @SerializedName("parental_control_tv")
  public String parentalControlTv = "";

  @SerializedName("parental_control_movie")
  public String parentalControlMovie = "";

  @SerializedName("avatar_url")
  public String avatarUrl = "";

  @SerializedName("partner_profile_id")
  public String partnerProfileId = "";

  @SerializedName("partner_code")
  public String partnerCode = "";

  /**
   * Boxed Boolean, like the other flag fields, so it can also hold null, for instance after the
   * Parcel constructor reads back a null. Code that unboxes it needs a null check first.
   */
  @SerializedName("is_admin_profile")
  public Boolean isAdminProfile = false;

  @SerializedName("eula_accepted")
  public Boolean eulaAccepted = false;

  @SerializedName("has_uv_access")
  public Boolean hasUvAccess = false;

  @SerializedName("eula_version")
  public String eulaVersion = "";

  @SerializedName("user_name")
  public String userName = "";

  @SerializedName("user_nick_name")
  public String userNickName = "";

  @SerializedName("epg_headend")
  public String epgHeadend = "";

  @SerializedName("pin")
  public String pin = "";

  @SerializedName("status")
  public String status = "";

  @SerializedName("deletable")
  public Boolean deletable = false;

  @SerializedName("can_purchase")
  public Boolean canPurchase = false;

  @SerializedName("include_in_shared_mode")
  public Boolean includeInSharedMode = false;

  @SerializedName("switch_profile_auth_type")
  public String switchProfileAuthType = "";

  @SerializedName("purchase_auth_type")
  public String purchaseAuthType = "";

  @SerializedName("is_shared")
  public Boolean isShared = false;

  /**
   * Nested objects start as null rather than as empty instances, so code reading account or
   * systemRoleList must handle null even on a freshly built profile.
   */
  @SerializedName("account")
  public Account account = null;

  @SerializedName("system_role_list")
  public SystemRoleList systemRoleList = null;

  /**
   * Starts as an empty, mutable ArrayList, so items can be added to a newly built profile without
   * a null check.
   */
  @SerializedName("extended_property")
  public List<ExtendedProperty> extendedProperty = new ArrayList<ExtendedProperty>();


  /**
   * Uses Objects.equals on every field, which counts two nulls as equal. An empty string and null
   * differ, so a default profile is not equal to one whose strings came back null from a parcel.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Requires the exact same runtime class, so a subclass instance never equals a plain Profile.
    if (o == null || Profile.class != o.getClass()) {
      return false;
    }
    Profile profile = (Profile) o;
    // Nested fields compare through their own equals, and extendedProperty matches only when both
    // lists hold equal elements in the same order.
    return Objects.equals(this.profileId, profile.profileId) &&
        Objects.equals(this.carrier, profile.carrier) &&
        Objects.equals(this.product, profile.product) &&
        Objects.equals(this.accountId, profile.accountId) &&
        Objects.equals(this.email, profile.email) &&
        Objects.equals(this.alternateEmail, profile.alternateEmail) &&
        Objects.equals(this.firstName, profile.firstName) &&
        Objects.equals(this.lastName, profile.lastName) &&
        Objects.equals(this.addressStreet, profile.addressStreet) &&
        Objects.equals(this.addressStreet2, profile.addressStreet2) &&
        Objects.equals(this.addressCity, profile.addressCity) &&
        Objects.equals(this.addressState, profile.addressState) &&
        Objects.equals(this.addressCountry, profile.addressCountry) &&
        Objects.equals(this.addressPostalCode, profile.addressPostalCode) &&
        Objects.equals(this.phone, profile.phone) &&
        Objects.equals(this.parentalControlTv, profile.parentalControlTv) &&
        Objects.equals(this.parentalControlMovie, profile.parentalControlMovie) &&
        Objects.equals(this.avatarUrl, profile.avatarUrl) &&
        Objects.equals(this.partnerProfileId, profile.partnerProfileId) &&
        Objects.equals(this.partnerCode, profile.partnerCode) &&
        Objects.equals(this.isAdminProfile, profile.isAdminProfile) &&
        Objects.equals(this.eulaAccepted, profile.eulaAccepted) &&
        Objects.equals(this.hasUvAccess, profile.hasUvAccess) &&
        Objects.equals(this.eulaVersion, profile.eulaVersion) &&
        Objects.equals(this.userName, profile.userName) &&
        Objects.equals(this.userNickName, profile.userNickName) &&
        Objects.equals(this.epgHeadend, profile.epgHeadend) &&
        Objects.equals(this.pin, profile.pin) &&
        Objects.equals(this.status, profile.status) &&
        Objects.equals(this.deletable, profile.deletable) &&
        Objects.equals(this.canPurchase, profile.canPurchase) &&
        Objects.equals(this.includeInSharedMode, profile.includeInSharedMode) &&
        Objects.equals(this.switchProfileAuthType, profile.switchProfileAuthType) &&
        Objects.equals(this.purchaseAuthType, profile.purchaseAuthType) &&
        Objects.equals(this.isShared, profile.isShared) &&
        Objects.equals(this.account, profile.account) &&
        Objects.equals(this.systemRoleList, profile.systemRoleList) &&
        Objects.equals(this.extendedProperty, profile.extendedProperty);
  }

  @Override
  public int hashCode() {
    // Hashes exactly the fields that equals compares. A field added to one method must be added to
    // the other, or HashMap and HashSet lookups stop finding equal profiles.
    return Objects.hash(profileId, carrier, product, accountId, email, alternateEmail, firstName, lastName, addressStreet, addressStreet2, addressCity, addressState, addressCountry, addressPostalCode, phone, parentalControlTv, parentalControlMovie, avatarUrl, partnerProfileId, partnerCode, isAdminProfile, eulaAccepted, hasUvAccess, eulaVersion, userName, userNickName, epgHeadend, pin, status, deletable, canPurchase, includeInSharedMode, switchProfileAuthType, purchaseAuthType, isShared, account, systemRoleList, extendedProperty);
  }

  /**
   * Renders one field for toString. Null becomes the text null, and every line break is followed
   * by four spaces so a nested multi-line value stays indented under its field name; for example a
   * then a line break then b becomes a, a line break, four spaces and b.
   */
  public final String formatValue(Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

  @Override
  public String toString() {
    return "class Profile {\n"+
        "    profileId: " + formatValue(profileId) + "\n" +
        "    carrier: " + formatValue(carrier) + "\n" +
        "    product: " + formatValue(product) + "\n" +
        "    accountId: " + formatValue(accountId) + "\n" +
        "    email: " + formatValue(email) + "\n" +
        "    alternateEmail: " + formatValue(alternateEmail) + "\n" +
        "    firstName: " + formatValue(firstName) + "\n" +
        "    lastName: " + formatValue(lastName) + "\n" +
        "    addressStreet: " + formatValue(addressStreet) + "\n" +
        "    addressStreet2: " + formatValue(addressStreet2) + "\n" +
        "    addressCity: " + formatValue(addressCity) + "\n" +
        "    addressState: " + formatValue(addressState) + "\n" +
        "    addressCountry: " + formatValue(addressCountry) + "\n" +
        "    addressPostalCode: " + formatValue(addressPostalCode) + "\n" +
        "    phone: " + formatValue(phone) + "\n" +
        "    parentalControlTv: " + formatValue(parentalControlTv) + "\n" +
        "    parentalControlMovie: " + formatValue(parentalControlMovie) + "\n" +
        "    avatarUrl: " + formatValue(avatarUrl) + "\n" +
        "    partnerProfileId: " + formatValue(partnerProfileId) + "\n" +
        "    partnerCode: " + formatValue(partnerCode) + "\n" +
        "    isAdminProfile: " + formatValue(isAdminProfile) + "\n" +
        "    eulaAccepted: " + formatValue(eulaAccepted) + "\n" +
        "    hasUvAccess: " + formatValue(hasUvAccess) + "\n" +
        "    eulaVersion: " + formatValue(eulaVersion) + "\n" +
        "    userName: " + formatValue(userName) + "\n" +
        "    userNickName: " + formatValue(userNickName) + "\n" +
        "    epgHeadend: " + formatValue(epgHeadend) + "\n" +
        "    pin: " + formatValue(pin) + "\n" +
        "    status: " + formatValue(status) + "\n" +
        "    deletable: " + formatValue(deletable) + "\n" +
        "    canPurchase: " + formatValue(canPurchase) + "\n" +
        "    includeInSharedMode: " + formatValue(includeInSharedMode) + "\n" +
        "    switchProfileAuthType: " + formatValue(switchProfileAuthType) + "\n" +
        "    purchaseAuthType: " + formatValue(purchaseAuthType) + "\n" +
        "    isShared: " + formatValue(isShared) + "\n" +
        "    account: " + formatValue(account) + "\n" +
        "    systemRoleList: " + formatValue(systemRoleList) + "\n" +
        "    extendedProperty: " + formatValue(extendedProperty) + "\n" +
        "}";
  }


  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Each writeValue call records a type tag ahead of the value, so strings, booleans, nulls,
   * nested objects and the list all go through the same call; flags is not used. This order is the
   * wire format, so adding, removing or reordering a field here without the same change in the
   * Parcel constructor shifts every later value.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(profileId);
    dest.writeValue(carrier);
    dest.writeValue(product);
    dest.writeValue(accountId);
    dest.writeValue(email);
    dest.writeValue(alternateEmail);
    dest.writeValue(firstName);
    dest.writeValue(lastName);
    dest.writeValue(addressStreet);
    dest.writeValue(addressStreet2);
    dest.writeValue(addressCity);
    dest.writeValue(addressState);
    dest.writeValue(addressCountry);
    dest.writeValue(addressPostalCode);
    dest.writeValue(phone);
    dest.writeValue(parentalControlTv);
    dest.writeValue(parentalControlMovie);
    dest.writeValue(avatarUrl);
    dest.writeValue(partnerProfileId);
    dest.writeValue(partnerCode);
    dest.writeValue(isAdminProfile);
    dest.writeValue(eulaAccepted);
    dest.writeValue(hasUvAccess);
    dest.writeValue(eulaVersion);
    dest.writeValue(userName);
    dest.writeValue(userNickName);
    dest.writeValue(epgHeadend);
    dest.writeValue(pin);
    dest.writeValue(status);
    dest.writeValue(deletable);
    dest.writeValue(canPurchase);
    dest.writeValue(includeInSharedMode);
    dest.writeValue(switchProfileAuthType);
    dest.writeValue(purchaseAuthType);
    dest.writeValue(isShared);
    dest.writeValue(account);
    dest.writeValue(systemRoleList);
    dest.writeValue(extendedProperty);
  }

  /**
   * Leaves every field at its declared default. Gson builds through this constructor, so keys
   * missing from the JSON keep those defaults.
   */
  public Profile() {
  }

  /**
   * Reads the thirty-eight values back in the order writeToParcel wrote them. Each read replaces
   * the declared default, so a null that was written comes back as null rather than as an empty
   * string or false.
   */
  public Profile(Parcel in) {
    // A null class loader is enough for strings and booleans, which the parcel decodes without
    // loading any app class.
    this.profileId = (String) in.readValue(null);
    this.carrier = (String) in.readValue(null);
    this.product = (String) in.readValue(null);
    this.accountId = (String) in.readValue(null);
    this.email = (String) in.readValue(null);
    this.alternateEmail = (String) in.readValue(null);
    this.firstName = (String) in.readValue(null);
    this.lastName = (String) in.readValue(null);
    this.addressStreet = (String) in.readValue(null);
    this.addressStreet2 = (String) in.readValue(null);
    this.addressCity = (String) in.readValue(null);
    this.addressState = (String) in.readValue(null);
    this.addressCountry = (String) in.readValue(null);
    this.addressPostalCode = (String) in.readValue(null);
    this.phone = (String) in.readValue(null);
    this.parentalControlTv = (String) in.readValue(null);
    this.parentalControlMovie = (String) in.readValue(null);
    this.avatarUrl = (String) in.readValue(null);
    this.partnerProfileId = (String) in.readValue(null);
    this.partnerCode = (String) in.readValue(null);
    // The cast must match the type written in this slot; if the two orders drift apart, a String
    // lands here and the cast throws ClassCastException.
    this.isAdminProfile = (Boolean) in.readValue(null);
    this.eulaAccepted = (Boolean) in.readValue(null);
    this.hasUvAccess = (Boolean) in.readValue(null);
    this.eulaVersion = (String) in.readValue(null);
    this.userName = (String) in.readValue(null);
    this.userNickName = (String) in.readValue(null);
    this.epgHeadend = (String) in.readValue(null);
    this.pin = (String) in.readValue(null);
    this.status = (String) in.readValue(null);
    this.deletable = (Boolean) in.readValue(null);
    this.canPurchase = (Boolean) in.readValue(null);
    this.includeInSharedMode = (Boolean) in.readValue(null);
    this.switchProfileAuthType = (String) in.readValue(null);
    this.purchaseAuthType = (String) in.readValue(null);
    this.isShared = (Boolean) in.readValue(null);
    // Passes the expected type's class loader so the parcel can resolve the app class it recorded
    // for this value.
    this.account = (Account) in.readValue(Account.class.getClassLoader());
    this.systemRoleList = (SystemRoleList) in.readValue(SystemRoleList.class.getClassLoader());
    // Elements are rebuilt with ExtendedProperty's class loader. The generic cast checks only that
    // a list arrived, not the types of its elements.
    this.extendedProperty = (List<ExtendedProperty>) in.readValue(ExtendedProperty.class.getClassLoader());
  }

  /**
   * Android finds this static field by the name CREATOR when it turns a parcel back into a
   * Profile; createFromParcel delegates to the Parcel constructor.
   */
  public static final Parcelable.Creator<Profile> CREATOR = new Parcelable.Creator<Profile>() {
    @Override
    public Profile createFromParcel(Parcel source) {
      return new Profile(source);
    }

    @Override
    public Profile[] newArray(int size) {
      // Returns an array of the requested size in which every slot is null.
      return new Profile[size];
    }
  };
}
