/*
 * Stand-in for com.hihonor.android.coauth.fusion.FusionAuthType (STANDIN).
 */
package com.hihonor.android.coauth.fusion;

public class FusionAuthType {
}
