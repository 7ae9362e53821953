/*
 * Stand-in for com.hihonor.framework.network.grs.GrsApi (STANDIN).
 */
package com.hihonor.framework.network.grs;

public class GrsApi {
}
