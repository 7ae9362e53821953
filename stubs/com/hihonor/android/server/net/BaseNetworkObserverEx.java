/*
 * Stand-in for com.hihonor.android.server.net.BaseNetworkObserverEx (the vendor SDK's base of a
 * network-management observer): told when an interface reaches its data limit.
 */
package com.hihonor.android.server.net;

public abstract class BaseNetworkObserverEx {
    public void limitReached(String limitName, String iface) {
    }
}
