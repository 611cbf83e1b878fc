/*
 * Gson reads a numeric 200 and a quoted "200" into code as the same string "200".
 */
package com.fendeno.emilocker.distributor.api;

/** Reply of add_key_retailer and register_distributor, whose code is a string. */
public class RegisterDistributorModel {
    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
