/*
 * Stand-in for com.hihonor.android.coauth.fusion.FusionAuthContext (STANDIN).
 */
package com.hihonor.android.coauth.fusion;

public class FusionAuthContext {
}
