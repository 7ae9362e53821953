/*
 * Stand-in for com.hihonor.framework.network.grs.GrsBaseInfo (STANDIN).
 */
package com.hihonor.framework.network.grs;

public class GrsBaseInfo {
}
