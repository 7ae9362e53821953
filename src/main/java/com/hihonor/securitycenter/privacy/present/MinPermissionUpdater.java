/*
 * Binds a user id, a BigInteger threshold, a set and one MinPermissionInfo so that
 * MinPermissionManager.mergePermissionLevel can run as a raw Consumer over PermissionApp2 items.
 */
package com.hihonor.securitycenter.privacy.present;

import com.hihonor.securitycenter.privacy.model.origin.MinPermissionInfo;

import java.math.BigInteger;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

import app.hsm.PermissionApp2;

public final class MinPermissionUpdater implements Consumer {
	public final MinPermissionManager manager;
	public final int userId;
	public final BigInteger threshold;
	/**
	 * The constructor stores the caller's set without copying it, so every accept call on this
	 * instance works on that same set.
	 */
	public final Set seen;
	public final MinPermissionInfo info;

	public MinPermissionUpdater(MinPermissionManager minPermissionManager, int userId, BigInteger threshold, HashSet seen, MinPermissionInfo minPermissionInfo) {
		this.manager = minPermissionManager;
		this.userId = userId;
		this.threshold = threshold;
		this.seen = seen;
		this.info = minPermissionInfo;
	}

	@Override
	public final void accept(Object permissionApp) {
		// Input that is not a PermissionApp2 throws ClassCastException at this cast.
		MinPermissionManager.mergePermissionLevel(this.manager, this.userId, this.threshold, this.seen, this.info, (PermissionApp2) permissionApp);
	}
}
