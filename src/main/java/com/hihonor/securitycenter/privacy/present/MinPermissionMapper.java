/*
 * Adapts three MinPermissionManager lookups and conversions to a raw Function, picking one by the
 * type fixed at construction; each type expects its own input class.
 */
package com.hihonor.securitycenter.privacy.present;

import android.content.pm.ApplicationInfo;

import com.hihonor.securitycenter.privacy.model.origin.MinPermissionInfo;

import java.util.function.Function;

public final class MinPermissionMapper implements Function {
	public final int type;
	public final MinPermissionManager manager;

	public MinPermissionMapper(MinPermissionManager minPermissionManager, int type) {
		this.type = type;
		this.manager = minPermissionManager;
	}

	// The type selects which MinPermissionManager mapping receives the input.
	@Override
	public final Object apply(Object input) {
		switch (this.type) {
			case 0:
				// Type 0 expects a String and type 1 an ApplicationInfo.
				return MinPermissionManager.findMinPermission(this.manager, (String) input);
			case 1:
				return MinPermissionManager.findMinPermissionForApp(this.manager, (ApplicationInfo) input);
			default:
				// Every type other than 0 and 1 falls here, so the input must then be a
				// MinPermissionInfo.
				return MinPermissionManager.convertToNeed(this.manager, (MinPermissionInfo) input);
		}
	}
}
