/*
 * Serializable pair of a display name and a phone number, sent as a broadcast extra and read back
 * as the payload of handler message 3.
 */
package com.hihonor.systemmanager.preventmode;

import java.io.Serializable;

public final class PhoneContact implements Serializable {
    private static final long serialVersionUID = -5053412967314724078L;
    public String name;
    public String phoneNumber;

    public PhoneContact(String name, String phoneNumber) {
        this.name = name;
        this.phoneNumber = phoneNumber;
    }
}
