/*
 * Stand-in for com.hihonor.android.pgmng.plug.PowerKit (STANDIN).
 */
package com.hihonor.android.pgmng.plug;

public class PowerKit {
}
