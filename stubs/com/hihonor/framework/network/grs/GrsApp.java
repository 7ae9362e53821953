/*
 * Stand-in for com.hihonor.framework.network.grs.GrsApp (STANDIN).
 */
package com.hihonor.framework.network.grs;

public class GrsApp {
}
