/*
 * Stand-in for com.hihonor.android.coauth.fusion.FusionAuth (STANDIN).
 */
package com.hihonor.android.coauth.fusion;

public interface FusionAuth {
}
