/*
 * Wraps MinPermissionManager.shouldMergeInstalled as a raw Predicate over PackageInfo. The manager
 * and both lists are bound at construction and passed along with each package tested.
 */
package com.hihonor.securitycenter.privacy.present;

import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public final class MinPermissionFilter implements Predicate {
	public final MinPermissionManager manager;
	public final List infoList;
	public final List resultList;

	public MinPermissionFilter(MinPermissionManager minPermissionManager, List infoList, List resultList) {
		this.manager = minPermissionManager;
		this.infoList = infoList;
		this.resultList = resultList;
	}

	@Override
	public final boolean test(Object packageInfo) {
		// Input that is not a PackageInfo throws ClassCastException at this cast.
		return MinPermissionManager.shouldMergeInstalled(this.manager, this.infoList, this.resultList, (PackageInfo) packageInfo);
	}
}
