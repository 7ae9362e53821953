/*
 * Stand-in for com.hihonor.android.content.pm.ApplicationInfoEx (STANDIN).
 */
package com.hihonor.android.content.pm;

public class ApplicationInfoEx {
}
