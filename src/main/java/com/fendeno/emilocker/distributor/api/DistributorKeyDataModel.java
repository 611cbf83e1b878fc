/*
 * Gson fills loginKey from the JSON key login_key. When that key is absent it stays null.
 */
package com.fendeno.emilocker.distributor.api;

import com.google.gson.annotations.SerializedName;

/** The distributor's licence count, as a string. */
public class DistributorKeyDataModel {
    @SerializedName("login_key")
    private String loginKey;

    public String getLoginKey() {
        return loginKey;
    }
}
