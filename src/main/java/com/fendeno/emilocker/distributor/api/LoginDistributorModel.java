/*
 * The user list is null when the JSON has no user key, as in a rejected login that sends only code
 * and message.
 */
package com.fendeno.emilocker.distributor.api;

import java.util.List;

/** Reply of login_distributor and distributor_active. */
public class LoginDistributorModel {
    private int code;
    private String message;
    private List<DistributorUserData> user;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<DistributorUserData> getUser() {
        return user;
    }
}
