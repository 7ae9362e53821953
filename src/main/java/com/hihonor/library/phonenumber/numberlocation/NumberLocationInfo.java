/*
 * A serializable pair of strings, region and operator, kept non-null: each constructor and setter
 * stores an empty string in place of null, so neither getter returns null.
 */
package com.hihonor.library.phonenumber.numberlocation;

import java.io.Serializable;

/**
 * Where a phone number is from: its region and its network operator (empty when unknown).
 */
public class NumberLocationInfo implements Serializable {
    /**
     * Fixed, so serialized instances stay readable while the fields keep their shape.
     */
    private static final long serialVersionUID = 1L;

    private String location;
    private String operator;

    public NumberLocationInfo() {
        this("", "");
    }

    public NumberLocationInfo(String location) {
        this(location, "");
    }

    public NumberLocationInfo(String location, String operator) {
        this.location = location == null ? "" : location;
        this.operator = operator == null ? "" : operator;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location == null ? "" : location;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator == null ? "" : operator;
    }
}
