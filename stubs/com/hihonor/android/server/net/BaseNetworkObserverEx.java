/*
 * Stand-in for com.hihonor.android.server.net.BaseNetworkObserverEx (STANDIN).
 */
package com.hihonor.android.server.net;

public class BaseNetworkObserverEx {
}
