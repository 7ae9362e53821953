/*
 * Stand-in for com.hihonor.android.content.pm.IPackageDataObserverEx (STANDIN).
 */
package com.hihonor.android.content.pm;

public class IPackageDataObserverEx {
}
