/*
 * Stand-in for com.hihonor.android.app.GtaPkgNameConstant (STANDIN).
 */
package com.hihonor.android.app;

public class GtaPkgNameConstant {
}
