/*
 * Stand-in for com.hihonor.android.content.pm.IPackageDeleteObserverEx (STANDIN).
 */
package com.hihonor.android.content.pm;

public class IPackageDeleteObserverEx {
}
