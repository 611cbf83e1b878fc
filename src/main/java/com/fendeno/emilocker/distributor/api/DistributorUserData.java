/*
 * Gson maps each snake_case JSON key to its field through @SerializedName and the rest by field
 * name. Every value is kept as a String, so an id arrives as "7" and a licence count as "50". A
 * key missing from the JSON leaves its field null.
 */
package com.fendeno.emilocker.distributor.api;

import com.google.gson.annotations.SerializedName;

/** A distributor as the API sends it; login_key is the distributor's licence count. */
public class DistributorUserData {
    private String id;
    @SerializedName("first_name")
    private String firstName;
    @SerializedName("last_name")
    private String lastName;
    private String mobile;
    private String email;
    private String address;
    @SerializedName("login_token")
    private String loginToken;
    @SerializedName("login_key")
    private String loginKey;
    private String status;
    @SerializedName("is_deleted")
    private String isDeleted;

    public String getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getAddress() {
        return address;
    }

    public String getLoginToken() {
        return loginToken;
    }

    /**
     * Returns the login_key value. LoginTest expects this value to be saved under dis_license.
     */
    public String getLogin_key() {
        return loginKey;
    }

    public String getStatus() {
        return status;
    }

    public String getIsDeleted() {
        return isDeleted;
    }
}
