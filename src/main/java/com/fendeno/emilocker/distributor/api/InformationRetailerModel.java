/*
 * Gson fills code and the retailer array. Without a retailer key the reply's getRetailer returns
 * null.
 */
package com.fendeno.emilocker.distributor.api;

import java.util.List;

/** Reply of check_retailer. */
public class InformationRetailerModel {
    private int code;
    private List<ListRetailerModel> retailer;

    public int getCode() {
        return code;
    }

    public List<ListRetailerModel> getRetailer() {
        return retailer;
    }
}
