/*
 * Mutable holder of a name and an array of signature strings.
 */
package com.hihonor.securitycenter.entry;

/**
 * 签名实体类.
 */
public final class SignatureItemEntry {

    private String name;

    /**
     * The array is stored and returned by reference, so edits made through getSignature or through
     * the caller's array change this entry.
     */
    private String[] signature;

    public SignatureItemEntry(String name, String[] signature) {
        this.name = name;
        this.signature = signature;
    }

    public final String getName() {
        return name;
    }

    public final String[] getSignature() {
        return signature;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setSignature(String[] signature) {
        this.signature = signature;
    }
}
