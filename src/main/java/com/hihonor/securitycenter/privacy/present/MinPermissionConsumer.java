/*
 * Adapts MinPermissionManager actions to a raw Consumer, so one class can be passed wherever a
 * Consumer is expected; the action is fixed by the type given at construction.
 */
package com.hihonor.securitycenter.privacy.present;

import com.hihonor.securitycenter.privacy.model.origin.MinPermissionInfo;

import java.util.List;
import java.util.function.Consumer;

public final class MinPermissionConsumer implements Consumer {
	public final int type;
	public final MinPermissionManager manager;

	public MinPermissionConsumer(MinPermissionManager minPermissionManager, int type) {
		this.type = type;
		this.manager = minPermissionManager;
	}

	// The type selects which MinPermissionManager action receives the input.
	@Override
	public final void accept(Object input) {
		switch (this.type) {
			case 0:
				// Type 0 expects the input to be a List.
				this.manager.mergePermissionToMin((List) input);
				return;
			default:
				// Every type other than 0 lands here, so the input must then be a
				// MinPermissionInfo or the cast throws ClassCastException.
				MinPermissionManager.mergeInfoToMin(this.manager, (MinPermissionInfo) input);
				return;
		}
	}
}
