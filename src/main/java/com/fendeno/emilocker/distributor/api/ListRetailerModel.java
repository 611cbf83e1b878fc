/*
 * Holds one retailer found by check_retailer. Every field is a String, filled by Gson, and stays
 * null when its key is missing.
 */
package com.fendeno.emilocker.distributor.api;

import com.google.gson.annotations.SerializedName;

/** A retailer as check_retailer sends it. */
public class ListRetailerModel {
    private String id;
    @SerializedName("first_name")
    private String firstName;
    @SerializedName("last_name")
    private String lastName;
    @SerializedName("shop_name")
    private String shopName;
    private String address;

    public String getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getShopName() {
        return shopName;
    }

    public String getAddress() {
        return address;
    }
}
