/*
 * Stand-in for com.hihonor.android.coauth.fusion.UiConfig (STANDIN).
 */
package com.hihonor.android.coauth.fusion;

public class UiConfig {
}
