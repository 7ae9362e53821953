/*
 * Stand-in for com.hihonor.framework.network.grs.GrsApp (the vendor global route service's app facts).
 * Its brand prefix for bundled files is empty: files sit at the root of the app's assets.
 */
package com.hihonor.framework.network.grs;

public class GrsApp {
    private static final GrsApp INSTANCE = new GrsApp();

    public static GrsApp getInstance() {
        return INSTANCE;
    }

    public String getBrand(String separator) {
        return "";
    }
}
