/*
 * Stand-in for com.hihonor.android.content.pm.PackageManagerEx (STANDIN).
 */
package com.hihonor.android.content.pm;

public interface PackageManagerEx {
}
