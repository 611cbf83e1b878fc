/*
 * Gson fills code and the key list. A reply with no key array leaves getKey returning null.
 */
package com.fendeno.emilocker.distributor.api;

import java.util.List;

/** Reply of distributor_key. */
public class DistributorKeyModel {
    private int code;
    private List<DistributorKeyDataModel> key;

    public int getCode() {
        return code;
    }

    public List<DistributorKeyDataModel> getKey() {
        return key;
    }
}
