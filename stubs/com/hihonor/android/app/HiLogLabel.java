/*
 * Stand-in for com.hihonor.android.app.HiLogLabel (a label of the vendor's HiLog logger: type,
 * domain and tag).
 */
package com.hihonor.android.app;

public class HiLogLabel {
    public final int type;
    public final int domain;
    public final String tag;

    public HiLogLabel(int type, int domain, String tag) {
        this.type = type;
        this.domain = domain;
        this.tag = tag;
    }
}
