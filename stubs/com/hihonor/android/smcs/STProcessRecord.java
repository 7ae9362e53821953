/*
 * Stand-in for com.hihonor.android.smcs.STProcessRecord (STANDIN).
 */
package com.hihonor.android.smcs;

public class STProcessRecord {
}
