/*
 * Reads an app's runtime-permission, app-op and custom permission state into a pair of BigInteger
 * masks, and writes restored masks or per-permission items back to the system. Construction builds
 * an AppPermissions group manager and an AppInfo listing the permission types the package
 * requests. buildPermissionItem folds the live state into an item's code and cfg, where a code bit
 * marks a switch and a cfg bit records its configuration. setPermissionValuesToSystem stores
 * incoming code and cfg in fields, derives an operation per requested type (1 grant, 2 revoke, 0
 * default) and passes it through isFilteredClone and setDangerousPermission to
 * applyGroupPermissions. setPermissionValues is a separate name-keyed path that grants or revokes,
 * then updates flags.
 */
package app.permission6;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.UserHandle;
import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.annotation.NonNull;

import com.hihonor.android.app.AppOpsManagerEx;
import com.hihonor.android.content.pm.PackageManagerEx;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.securitycenter.permission.library.struct.AppInfo;
import com.hihonor.securitycenter.permission.library.struct.HwPermissionInfo;
import com.hihonor.securitycenter.permission.service.clone.permissionapp.PermissionAppItemSdk33;
import com.hihonor.securitycenter.permission.ui.model.DbPermissionItem;

import app.addview.AddViewAppManager;
import app.clone.helper.PermissionCloneHelper;
import app.context2.SystemUtils;
import app.dalretro.FudgeLocationManager;
import app.helper.LogUtil;
import app.helper.SystemHelper;
import app.log2.Logger2;
import app.log.HwLog2;
import app.permission.model.PermissionBits;
import app.permission.model.PermissionGroups;
import app.permission.state.PermissionEntry;
import app.permission.util.PermissionUtils;
import app.sensor.utils.SensorDataUtils;
import app.visibility.GroupVisibility;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Reads and restores the permission state of one app.
 * Runtime permission changes are delegated to the {@link AppPermissionGroup}s of the app.
 */
public final class AppPermissions2{
	private static final String TAG = "HwAppPermissions";
	/**
	 * Source of every AppPermissionGroup lookup by group name; the constructors create it before
	 * buildAppInfo, because buildAppInfo reads the location group from it.
	 */
	public AppPermissions groupManager;
	public Context context;
	public AppInfo appInfo;
	/**
	 * True when the target SDK is 22 or lower, the levels before runtime permissions. It decides
	 * what a default operation 0 resolves to and how denied permissions are encoded.
	 */
	public boolean legacyTarget;
	public PackageInfo packageInfo;
	public int oldSdkVersion = -1; // sdk version handed in with the restored data, -1 until set
	/**
	 * Only the three-argument constructor sets this. buildAppInfo adds the system alert window
	 * entry for a package only when its key maps to a non-null value.
	 */
	public HashMap<String, Boolean> viewBlackList = null;
	/**
	 * Permission switch mask stored by setPermissionValuesToSystem. resolveOperation,
	 * applyGroupPermissions and the FudgeLocationManager calls read it, so it is null on any path
	 * that skips that store.
	 */
	public BigInteger code;
	/**
	 * Configuration mask paired with code; it is stored and read at the same points, and each bit
	 * is interpreted together with the same bit of code.
	 */
	public BigInteger cfg;
	public AppPermissions2(@NonNull final Context context, @NonNull final PackageInfo packageInfo) {
		this.context = context;
		legacyTarget = packageInfo.applicationInfo.targetSdkVersion <= 22;
		this.packageInfo = packageInfo;
		// Must be assigned before buildAppInfo on the next line, which calls
		// groupManager.getGroup; reversing the order would dereference a null field.
		groupManager = new AppPermissions(context, packageInfo);
		this.appInfo =
				buildAppInfo(packageInfo.applicationInfo.uid, packageInfo.applicationInfo.packageName);
	}

	public AppPermissions2(
			@NonNull final Context context,
			@NonNull final PackageInfo packageInfo,
			final HashMap<String, Boolean> viewBlackList) {
		// Set before buildAppInfo runs, so the blacklist check inside it already sees this map.
		this.viewBlackList = viewBlackList;
		this.context = context;
		legacyTarget = packageInfo.applicationInfo.targetSdkVersion <= 22;
		this.packageInfo = packageInfo;
		groupManager = new AppPermissions(context, packageInfo);
		this.appInfo =
				buildAppInfo(packageInfo.applicationInfo.uid, packageInfo.applicationInfo.packageName);
	}

	/**
	 * ArrayList转array
	 */
	public static String[] toStringArray(@NonNull ArrayList<String> list) {
		// Copies elements in list order into an exactly sized array; an empty list gives a
		// zero-length array, which callers treat as nothing to change.
		String[] array = new String[list.size()];
		for (int i = 0, size = list.size(); i < size; i++) {
			array[i] = list.get(i);
		}
		return array;
	}

	/**
	 * Returns null instead of throwing when the context is null, the package name is empty, or no
	 * package info is found for userId; failureBadge appears only in the log message.
	 */
	public static AppPermissions2 create(
			final Context context,
			final String strPkgName,
			final int userId,
			final String failureBadge) {
		if (null != context && !TextUtils.isEmpty(strPkgName)) {
			// 获取PackageInfo
			PackageInfo pkgInfo = getPackageInfo(context, strPkgName, userId);
			if (null != pkgInfo) {
				return new AppPermissions2(context, pkgInfo);
			} else {
				Logger2.logError(TAG, "getPkgInfo null for " + strPkgName);
				return null;
			}
		} else {
			Logger2.logError(TAG, "create param is invalid " + failureBadge);
			return null;
		}
	}

	/**
	 * Decides whether a whole group can be changed in one step. It returns true only when every
	 * other entry whose name maps to a permission code already has the effective state the
	 * operation asks for. Example: a non-legacy app, operation 1, and a second entry that is
	 * granted with its op allowed gives true; if that entry is denied, it gives false.
	 */
	public static boolean canExpandGroup(
			AppPermissionGroup group,
			BigInteger permType,
			int operation,
			boolean legacyTarget) {
		String permName = PermissionUtils.getPermissionName(permType);
		if (TextUtils.isEmpty(permName)) {
			Logger2.logWarning(TAG, "expandGroup perm name null " + permType);
			return false;
		}
		String groupName = PermissionUtils.getPermissionGroup(permName);
		if (TextUtils.isEmpty(groupName)) {
			Logger2.logWarning(TAG, "expandGroup group name null" + permType);
			return false;
		}
		ArrayList<PermissionEntry> permissions = group.permissions;
		// For legacy targets, every operation except 2 (including default 0) counts as allowed;
		// for others, only 1 does.
		final boolean operatedAllowed =
				(legacyTarget ? operation != 2 : operation == 1); // 是否预期可操作
		for (PermissionEntry entry : permissions) {
			final String entryName = entry.permissionName;
			final BigInteger code = PermissionUtils.getPermissionCodeByName(entryName);
			// Entries without a known code are ignored, so they never block expansion; the entry
			// for permName itself is skipped by the name check.
			if (null != code) {
				if (!permName.equals(entryName)
						&& ((entry.isEffectivelyGranted() && entry.opAllowed)
								!= operatedAllowed)) { // 其他权限操作类型不一样则不可一键处理
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Asks for the requested-permission list and includes uninstalled packages; an unknown name is
	 * logged and returns null instead of propagating NameNotFoundException.
	 */
	public static PackageInfo getPackageInfo(
			@NonNull final Context context, final String pkgName, final int userId) {
		final PackageManager pm = context.getPackageManager();
		try {
			return PermissionUtils.getPackageInfoAsUserFiltered(
					context,
					pm,
					pkgName,
					PackageManager.GET_PERMISSIONS | PackageManager.MATCH_UNINSTALLED_PACKAGES,
					userId);
		} catch (PackageManager.NameNotFoundException e) {
			HwLog2.infoLog(TAG, "getPackageInfo NameNotFoundException for " + pkgName);
			return null;
		}
	}

	/**
	 * Sets or clears the bits of flag in oldFlag. Example: oldFlag 0b1010 and flag 8 give 0b1010
	 * when apply is true and 0b0010 when it is false.
	 */
	public static int applyFlag(final int oldFlag, final int flag, final boolean apply) {
		return apply ? (oldFlag | flag) : (oldFlag & ~flag);
	}

	@NonNull
	public final AppInfo buildAppInfo(final int callingUid, final String pkgName) {
		int userId;
		if (callingUid < 0) {
			userId = PermissionUtils.getCurrentUserId();
		} else {
			userId = UserHandleEx.getUserId(callingUid);
		}
		final PackageInfo pkgInfo = getPackageInfo(context, pkgName, userId);
		boolean isDataEmpty = pkgInfo == null || pkgInfo.requestedPermissions == null;
		if (isDataEmpty) {
			return new AppInfo();
		}
		AppInfo appInfo = new AppInfo(context, pkgInfo.applicationInfo, false);
		BigInteger permissionCode =
				AppInfo.getCodeMaskByRequestedPermissions(pkgInfo.requestedPermissions);
		ArrayList<HwPermissionInfo> permissionInfos = PermissionUtils.getPermissionInfos();
		for (int i = 0, size = permissionInfos.size(); i < size; i++) {
			HwPermissionInfo permissionInfo = permissionInfos.get(i);
			boolean isunit = permissionInfo.isUnit();
			if (!((permissionInfo.getPermissionStr().length == 0) && isunit)
					&& PermissionGroups.compareToZero(
									permissionCode.and(permissionInfo.getPermissionCode()))
							== 0) {
				if (permissionInfo
						.getPermissionCode()
						.equals(PermissionBits.permissionBit32)) { // 安装应用权限信息特殊处理
					// Type bit32 is not covered by the requested-permission mask, so its app-op
					// mode for the caller's uid decides whether it is added.
					final BigInteger permissionType = permissionInfo.getPermissionCode();
					final AppOpsManager appOpsManager =
							(AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
					final int opsCode = PermissionUtils.getOpsCode(permissionType);
					int mode;
					try {
						mode = AppOpsManagerEx.checkOp(appOpsManager, opsCode, callingUid, pkgName);
					} catch (SecurityException e) {
						Logger2.logError(TAG, "getAppInfo, checkOp exception!");
						mode = AppOpsManager.MODE_ERRORED;
					}
					// Any mode other than MODE_DEFAULT falls through and the type is added,
					// including MODE_ERRORED set after a SecurityException.
					if (AppOpsManager.MODE_DEFAULT != mode) {
					} else {
						continue;
					}
				} else if (!(permissionInfo
								.getPermissionCode()
								.equals(PermissionBits.permissionBit70)
						&& SensorDataUtils.isPermitted(appInfo.getAppUid(), appInfo.getPkgName()))) {
					continue;
				}
			}
			appInfo.getRequestPermissions().add(permissionInfo);
		}
		// Background location is appended after the loop, and only when the location group reports
		// linked permissions.
		AppPermissionGroup locationGroup = groupManager.getGroup(Manifest.permission_group.LOCATION);
		if (locationGroup != null && locationGroup.hasLinkedPermissions()) {
			appInfo.getRequestPermissions().add(PermissionUtils.backgroundLocationInfo);
		}
		if (viewBlackList != null && viewBlackList.get(pkgName) != null) {
			Logger2.logInfo(TAG, "getAppInfo pkg " + pkgName + "in ADD VIEW BLACK LIST!");
			appInfo.getRequestPermissions().add(PermissionUtils.systemAlertWindowInfo);
		}
		return appInfo;
	}

	/**
	 * Rewrites the item's code and cfg in place from the app's current state and returns the same
	 * object. It returns null for a null item or an empty package name. It starts from the item's
	 * existing masks, so bits of types outside the loop keep their values, except bits 42, 43 and
	 * fine location, which are recomputed after the loop.
	 */
	public final DbPermissionItem buildPermissionItem(final DbPermissionItem permissionItem) {
		if (permissionItem == null || TextUtils.isEmpty(permissionItem.getPackageName())) {
			return null;
		}
		BigInteger permissionCode = permissionItem.getPermissionCode();
		BigInteger permissionCfg = permissionItem.getPermissionCfg();
		Iterator<HwPermissionInfo> it = appInfo.getRequestPermissions().iterator();
		// Only class A, B, C and F types are processed; every other type reaches the continue at
		// the bottom and leaves its bits untouched.
		while (it.hasNext()) { // 筛请求权限
			HwPermissionInfo permissionInfo = it.next();
			BigInteger permissionType = permissionInfo.getPermissionCode();
			boolean isPermission =
					PermissionGroups.isClassAType(permissionType)
							|| PermissionGroups.isClassBType(permissionType)
							|| PermissionGroups.isClassCType(permissionType)
							|| PermissionGroups.isClassFType(permissionType);
			if (isPermission) {
				// a permission of the group asked each time is not restored
				boolean askEachTimeVal = false;
				// If any entry in the type's group is ask-each-time, both bits are cleared and the
				// type is skipped, including the bit60 check below.
				String askGroupName =
						PermissionUtils.getPermissionGroup(PermissionUtils.getPermissionName(permissionType));
				if (TextUtils.isEmpty(askGroupName)) {
					Logger2.logError(
							TAG,
							"isAskEachTime " + packageInfo.packageName + " group name null" + permissionType);
				} else {
					AppPermissionGroup askGroup = groupManager.getGroup(askGroupName);
					if (askGroup != null) {
						for (PermissionEntry entry : askGroup.permissions) {
							if (entry.isAskEachTime()) {
								Logger2.logInfo(TAG, "isAskEachTime is true, type = " + permissionType);
								askEachTimeVal = true;
								break;
							}
						}
					} else {
						Logger2.logError(
								TAG,
								"isAskEachTime "
										+ packageInfo.packageName
										+ " group name "
										+ askGroupName
										+ " appPermissionGroup is null!");
					}
				}
				if (askEachTimeVal) {
					permissionCode = permissionCode.and(permissionType.not());
					permissionCfg = permissionCfg.and(permissionType.not());
					continue;
				}
				// For class A, the type's own permission names are checked, with multi-permission
				// types expanded to their sub-permissions. Classes B and C check the group with a
				// null name list, and location types get the special cases. A missing group counts
				// as allowed, and an empty group name counts as not allowed.
				boolean isDangerousAllowed = false;
				if (PermissionGroups.isClassAType(permissionType)
						|| PermissionGroups.isClassBType(permissionType)
						|| PermissionGroups.isClassCType(permissionType)) {
					String groupName =
							PermissionUtils.getPermissionGroup(PermissionUtils.getPermissionName(permissionType));
					if (!TextUtils.isEmpty(groupName)) {
						AppPermissionGroup group = groupManager.getGroup(groupName);
						if (group != null) {
							if (PermissionGroups.isClassAType(permissionType)) {
								String[] permissionNames =
										PermissionGroups.isMultiPermissionType(permissionType)
												? PermissionUtils.getSubPermissions(permissionType)
												: new String[] {PermissionUtils.getPermissionName(permissionType)};
								isDangerousAllowed = group.hasRuntimeGrantedPermissions(permissionNames);
							} else {
								boolean isLocationGroup;
								if (permissionType == null) {
									Logger2.logError("PermissionClass", "isLocationGroup permType is null");
									isLocationGroup = false;
								} else {
									isLocationGroup =
											PermissionGroups.compareToZero(
															permissionType.and(PermissionGroups.locationMask))
													!= 0;
								}
								if (isLocationGroup) {
									// Within the location mask, bit3 also counts as allowed when
									// the group reports location allowed; bit41 relies only on
									// runtime grants; any other location type is treated as
									// denied.
									if (permissionType.equals(PermissionBits.permissionBit3)) {
										isDangerousAllowed =
												group.isLocationAllowed() || group.hasRuntimeGrantedPermissions(null);
									} else if (permissionType.equals(PermissionBits.permissionBit41)) {
										isDangerousAllowed = group.hasRuntimeGrantedPermissions(null);
									} else {
										Logger2.logInfo(TAG, "isLocationPermissionAllowed not LocationPermission");
										isDangerousAllowed = false;
									}
								} else {
									isDangerousAllowed = group.hasRuntimeGrantedPermissions(null);
								}
							}
						} else {
							Logger2.logError(
									TAG,
									"isDangerousPermissionAllowed "
											+ packageInfo.packageName
											+ " group name "
											+ groupName
											+ " appPermissionGroup is null!");
							isDangerousAllowed = true;
						}
					} else {
						Logger2.logError(
								TAG,
								"isPermissionAllowed "
										+ packageInfo.packageName
										+ " group name null"
										+ permissionType);
						isDangerousAllowed = false;
					}
				}
				boolean canGranted = isDangerousAllowed;
				if (!canGranted) {
					if (PermissionGroups.isClassEType(permissionType)) {
						canGranted =
								PermissionUtils.getPermissionState(
												permissionType, appInfo.getPermissionCode(), appInfo.getPermissionCfg())
										!= 2;
					} else if (PermissionGroups.isClassFType(permissionType)) {
						// Class F reads a fixed app-op code for the app's uid and package. A
						// SecurityException leaves MODE_ERRORED, so only MODE_ALLOWED counts as
						// granted.
						final AppOpsManager appOpsManager =
								(AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
						int mode = AppOpsManager.MODE_ERRORED;
						try {
							mode = AppOpsManagerEx.checkOp(
									appOpsManager, 66, appInfo.getAppUid(), appInfo.getPkgName());
						} catch (SecurityException e) {
						}
						canGranted = mode == AppOpsManager.MODE_ALLOWED;
					} else if (PermissionGroups.isClassGType(permissionType)) {
						canGranted =
								AddViewAppManager.getInstance(context)
										.checkAddViewOpAllowed(
												UserHandleEx.getUserId(appInfo.getAppUid()), appInfo.getPkgName());
					} else {
						Logger2.logError(TAG, "isHwPermissionAllowed invalid permission type!");
						canGranted = false;
					}
				}
				// flag 2: the user fixed the permission
				boolean isUserFixed = !canGranted && (2 & getSystemPermissionFlag(permissionType)) != 0;
				// Encoding per type bit T: granted sets T in code and clears it in cfg. Denied for
				// a legacy app, a user-fixed permission or bit41 sets T in both. Any other denial
				// clears T in both. Example: a non-legacy app with a denied, unfixed type ends
				// with T cleared in both masks.
				if (canGranted) { // 打开开关并赋真实配置
					permissionCode = permissionCode.or(permissionType);
					permissionCfg = permissionCfg.and(permissionType.not());
				} else {
					if (legacyTarget
							|| isUserFixed
							|| (permissionType.equals(PermissionBits.permissionBit41))) {
						permissionCode = permissionCode.or(permissionType);
						permissionCfg = permissionCfg.or(permissionType);
					} else {
						permissionCode =
								permissionCode.and(
										permissionType.not()); // 非old应用未授予则开关关闭并清配置信息
						permissionCfg = permissionCfg.and(permissionType.not());
					}
				}
			} else {
				continue;
			}
			// For bit60, a system flag without bit 1 clears both bits whatever the grant result
			// above. getSystemPermissionFlag returns 0 when no group or entry is found, so that
			// case clears them too.
			if (permissionType.equals(PermissionBits.permissionBit60)) {
				int flag = getSystemPermissionFlag(permissionType);
				if ((flag & 1) == 0) {
					permissionCode = permissionCode.and(permissionType.not());
					permissionCfg = permissionCfg.and(permissionType.not());
				}
			}
		}
		// The bit42 switch is set unconditionally; its cfg bit is cleared only when the
		// manage-external-storage op is MODE_ALLOWED for the app.
		permissionCode = permissionCode.or(PermissionBits.permissionBit42);
		if (context.getSystemService(AppOpsManager.class)
						.unsafeCheckOpNoThrow(
								"android:manage_external_storage", appInfo.getAppUid(), appInfo.getPkgName())
				== AppOpsManager.MODE_ALLOWED) {
			permissionCfg = permissionCfg.and(PermissionBits.permissionBit42.not());
		} else {
			permissionCfg = permissionCfg.or(PermissionBits.permissionBit42);
		}
		// The same pattern applies to bit43, with the fudge location permission checked for the
		// item's package and uid.
		permissionCode = permissionCode.or(PermissionBits.permissionBit43);
		if (PermissionUtils.isPermissionGrantedByPkg(
				context,
				permissionItem.getPackageName(),
				permissionItem.getUid(),
				"com.hihonor.permission.ACCESS_FUDGE_LOCATION")) {
			permissionCfg = permissionCfg.and(PermissionBits.permissionBit43.not());
		} else {
			permissionCfg = permissionCfg.or(PermissionBits.permissionBit43);
		}
		// For fine location, only the cfg bit follows the grant state; the code bit is decided by
		// the coarse-location flags below.
		if (PermissionUtils.isPermissionGrantedByPkg(
				context,
				permissionItem.getPackageName(),
				permissionItem.getUid(),
				Manifest.permission.ACCESS_FINE_LOCATION)) {
			permissionCfg = permissionCfg.and(PermissionBits.ACCESS_FINE_LOCATION.not());
		} else {
			permissionCfg = permissionCfg.or(PermissionBits.ACCESS_FINE_LOCATION);
		}
		// The user is derived from the item's uid here, not from appInfo, so the flag lookup
		// follows the item's user.
		UserHandle userHandle =
				UserHandleEx.getUserHandle(UserHandleEx.getUserId(permissionItem.getUid()));
		boolean isApproxiLocationPermissionFixed =
				(PackageManagerEx.getPermissionFlags(
										context.getPackageManager(),
										Manifest.permission.ACCESS_COARSE_LOCATION,
										permissionItem.getPackageName(),
										userHandle)
								& 0x80000)
						!= 0;
		// When the coarse-location flags contain 0x80000, the fine-location switch bit is cleared;
		// otherwise it is set.
		if (isApproxiLocationPermissionFixed) {
			permissionCode = permissionCode.and(PermissionBits.ACCESS_FINE_LOCATION.not());
		} else {
			permissionCode = permissionCode.or(PermissionBits.ACCESS_FINE_LOCATION);
		}
		permissionItem.setPermissionCode(permissionCode);
		permissionItem.setPermissionCfg(permissionCfg);
		return permissionItem;
	}

	/**
	 * Non-zero operations are returned unchanged. Operation 0 becomes 1 for legacy targets. For
	 * bit41 it copies the bit3 state read from the code and cfg fields, falling back to 2 when
	 * that state is 0. Example: foreground state 1 makes a default background operation 1. Every
	 * other type becomes 2.
	 */
	public final int resolveOperation(final int oldOperation, final BigInteger permType) {
		int operation = oldOperation;
		if (operation == 0) {
			if (legacyTarget) {
				operation = 1;
			} else {
				if (permType.equals(PermissionBits.permissionBit41)) { // 后台跟随前台授权关闭则关闭
					final int backgroundOperation =
							PermissionUtils.getPermissionState(
									PermissionBits.permissionBit3, code, cfg);
					operation = (backgroundOperation != 0) ? backgroundOperation : 2;
				} else {
					operation = 2;
				}
			}
		}
		return operation;
	}

	/**
	 * Get the system flags info of this uid permission: USER_FIXED, POLICY_FIXED...
	 */
	public final int getSystemPermissionFlag(@NonNull final BigInteger permType) {
		// Only class A, B and C types have flags here; the result is the permissionFlags of the
		// group entry with the same name. A missing group name, group or entry gives 0, which
		// callers read as no flag bits set.
		if (PermissionGroups.isClassAType(permType)
				|| PermissionGroups.isClassBType(permType)
				|| PermissionGroups.isClassCType(permType)) {
			String permissionName = PermissionUtils.getPermissionName(permType);
			String groupName = PermissionUtils.getPermissionGroup(permissionName);
			if (TextUtils.isEmpty(groupName)) {
				Logger2.logWarning(
						TAG, "getSystemPermissionFlag pkg " + packageInfo.packageName + " group name null" + permType);
				return 0;
			}
			AppPermissionGroup appPermissionGroup = groupManager.getGroup(groupName);
			if (appPermissionGroup == null) {
				Logger2.logWarning(TAG, "getSystemPermissionFlag the " + packageInfo.packageName + " grp null");
				return 0;
			}
			permissionName = PermissionUtils.getPermissionName(permType);
			if (!TextUtils.isEmpty(permissionName)) {
				ArrayList<PermissionEntry> permissionEntries = appPermissionGroup.permissions;
				for (PermissionEntry entry : permissionEntries) {
					if (permissionName.equals(entry.permissionName)) {
						return entry.permissionFlags;
					}
				}
			} else {
				Logger2.logWarning(TAG, "getSystemPermissionFlag " + packageInfo.packageName + " permissionName null");
			}
		}
		return 0;
	}

	/**
	 * True only when the name maps to a nearby-devices type and the app targets R or lower; a name
	 * without a code gives false.
	 */
	public final boolean isNearbyDevicesNotSupportRuntime(String permissionName) {
		if (null != packageInfo && null != packageInfo.applicationInfo) {
			int targetSdkVersion = packageInfo.applicationInfo.targetSdkVersion;
			BigInteger permType = PermissionUtils.getPermissionCodeByName(permissionName);
			if (permType == null) {
				HwLog2.infoLog(TAG, "isNearbyDevicesNotSupportRuntime: permCode is null ." + permissionName);
				return false;
			}
			return PermissionGroups.isNearbyDevicesGroup(permType)
					&& targetSdkVersion <= Build.VERSION_CODES.R;
		}
		return false;
	}

	/**
	 * A true result means the caller must not pass this type to setDangerousPermission. Class F is
	 * fully handled here by setting the install-packages app op. Non-A/B/C types are dropped. A
	 * revoke for a package sharing the system uid is dropped. Among the rest, only the storage
	 * types are filtered.
	 */
	public final boolean isFilteredClone(
			PackageInfo packageInfo, BigInteger permType, int operation) {
		if (PermissionGroups.isClassFType(permType)) { // 安装应用权限单独处理
			setInstallPackagesMode(operation, permType);
			return true;
		}
		if (!(PermissionGroups.isClassAType(permType)
				|| PermissionGroups.isClassBType(permType)
				|| PermissionGroups.isClassCType(permType))) { // 判断权限类型
			return true;
		}
		// Default 0 resolves here only by legacyTarget, without the bit41 rule in
		// resolveOperation.
		int resolvedOp = operation;
		if (resolvedOp == 0) { // 默认授权计算
			if (legacyTarget) {
				resolvedOp = 1;
			} else {
				resolvedOp = 2;
			}
		}
		// Uses the packageInfo parameter, which shadows the field; the caller passes a package
		// info it fetched for the target user.
		boolean isSharedUser =
				(resolvedOp == 2) && ("android.uid.system".equals(packageInfo.sharedUserId));
		if (isSharedUser) {
			return true;
		}
		PermissionCloneHelper.Companion.getInstance();
		// permissions cloned from S and below are filtered
		if (permType == null
				|| (!PermissionBits.STORAGE.equals(permType)
						&& !PermissionBits.READ_EXTERNAL_STORAGE.equals(permType)
						&& !PermissionBits.WRITE_EXTERNAL_STORAGE.equals(permType))) {
			return false;
		}
		Logger2.logInfo("PermissionCloneHelper", "clone from S and below version filterSVersionClonePerm");
		return true;
	}

	/**
	 * Set permission values for package after the backup data is restored to the system.
	 */
	public final void setPermissionValues(
			String osVersion,
			int oldVersion,
			List<PermissionAppItemSdk33> permAppItems,
			int userId,
			PackageInfo pkgInfo) {
		if (TextUtils.isEmpty(osVersion) || permAppItems == null || permAppItems.size() <= 0 || packageInfo == null) {
			Logger2.logError(TAG, "setPermissionValuesToSystem permissions or packageInfo is null or empty!");
			return;
		}
		Map<String, PermissionAppItemSdk33> permissionsMap = new ArrayMap<>(permAppItems.size());
		for (PermissionAppItemSdk33 permissionAppItem : permAppItems) {
			permissionsMap.put(permissionAppItem.getPermName(), permissionAppItem);
		}
		String[] requestedPermissions = packageInfo.requestedPermissions;
		if (requestedPermissions == null || requestedPermissions.length <= 0) {
			Logger2.logError(TAG, "setPermissionValuesToSystem requestedPermissions is null or empty!");
			return;
		}
		oldSdkVersion = oldVersion;
		// Each requested permission without a restored item is skipped, so permissions absent from
		// the backup keep their current state.
		for (final String permission : requestedPermissions) {
			if (!permissionsMap.containsKey(permission)) {
				continue;
			}
			Logger2.logInfo(TAG, "permissionValuesToSystem " + permission);
			PermissionAppItemSdk33 item = permissionsMap.get(permission);
			if (item == null) {
				Logger2.logError(TAG, "permissionValuesToSystem permissionsMap value is null！");
				continue;
			}
			boolean isAllowed = item.getGranted();
			// A denied item resolves to 1 for legacy targets, so the grant-or-revoke choice below
			// goes by item.getGranted() and not by operation.
			int operation = isAllowed ? 1 : 2;
			if (!isAllowed) {
				operation = (legacyTarget ? 1 : 2);
			}
			if (Manifest.permission.REQUEST_INSTALL_PACKAGES.equals(permission)) {
				setInstallPackagesMode(operation, PermissionBits.permissionBit32);
				continue;
			}
			// After setting the uid mode there is no continue, so this permission can still reach
			// the runtime-permission branch below.
			if (Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permission)) {
				AppOpsManagerEx.setUidMode(
						context.getSystemService(AppOpsManager.class),
						"android:manage_external_storage",
						appInfo.getAppUid(),
						isAllowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
			}
			if (!(operation == 2
					&& "android.uid.system".equals(packageInfo.sharedUserId))) { // revoke is skipped for the system shared uid
				BigInteger permType = PermissionUtils.getPermissionCodeByName(permission);
				if (permType != null) {
					// When item.getFineControlAppOpAllowed() is null, the calendar fine-control
					// status defaults to true.
					if (!SystemHelper.isNotOptb156()) {
						PermissionUtils.setCalendarFineControlStatus(
								item.getFineControlAppOpAllowed() != null
										? item.getFineControlAppOpAllowed()
										: true,
								permission,
								permType,
								pkgInfo.applicationInfo);
					}
					if (PermissionGroups.isClassAType(permType)
							|| PermissionGroups.isClassBType(permType)
							|| PermissionGroups.isClassCType(permType)
							|| PermissionBits.permissionBit3SecondAlias.equals(permType)
							|| PermissionBits.permissionBit43.equals(permType)
							|| PermissionBits.permissionBit45.equals(permType)) {
						// The try is per permission, so an exception from one permission is logged
						// and the loop moves on to the next.
						try {
							final UserHandle user = UserHandleEx.getUserHandle(userId);
							final PackageManager pkgManager = context.getPackageManager();
							if (pkgManager == null) {
								Logger2.logError(TAG, "updatePermissionFlags the pkgManager is null!");
								continue;
							}
							boolean isGranted = item.getGranted();
							String packageName = packageInfo.packageName;
							int revokeFlags =
									PermissionUtils.getPermissionFlagsOrDefault(
											SystemUtils.getAppContext(),
											permission,
											packageName,
											user);
							// system fixed (0x10), granted by default (0x20) or policy fixed (4)
							boolean shouldAbort =
									(revokeFlags & 0x10) != 0
											|| (revokeFlags & 0x20) != 0
											|| (revokeFlags & 4) != 0;
							if (shouldAbort) {
								Logger2.logWarning(
										TAG,
										"setDangerousPermission this permission should not be restore!");
								continue;
							}
							// These two permissions are revoked when denied even for legacy
							// targets, unlike other permissions.
							boolean clonePermFlag =
									Manifest.permission.ANSWER_PHONE_CALLS.equals(permission)
											|| "com.android.permission.GET_INSTALLED_APPS".equals(permission);
							if (!isGranted && (!legacyTarget || clonePermFlag)) {
								// A denied permission is revoked unless the backup came from a
								// newer SDK than R, or an unknown SDK, and the permission is
								// nearby-devices on an app targeting R or lower; then it is
								// granted at runtime. updatePermissionFlags then sets flag 8 for
								// it.
								if (oldSdkVersion > 0 && oldSdkVersion <= Build.VERSION_CODES.R
										|| !isNearbyDevicesNotSupportRuntime(permission)) {
									PackageManagerEx.revokeRuntimePermission(
											pkgManager, packageName, permission, user);
								} else {
									PackageManagerEx.grantRuntimePermission(
											pkgManager, packageName, permission, user);
								}
							} else {
								PackageManagerEx.grantRuntimePermission(
										pkgManager, packageName, permission, user);
							}
							// Flags are written after the grant or revoke, with the item's
							// original flags and its granted value.
							updatePermissionFlags(userId, permission, item.getFlags(), isGranted, pkgManager);
							// If the restored coarse location was granted and the app targets R or
							// lower, fine location is granted again after its own restore and flag
							// update.
							if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)) {
								final PermissionAppItemSdk33 coarseLocationPermission =
										permissionsMap.get(Manifest.permission.ACCESS_COARSE_LOCATION);
								if (coarseLocationPermission != null) {
									ApplicationInfo applicationInfo = packageInfo.applicationInfo;
									if (applicationInfo != null
											&& coarseLocationPermission.getGranted()
											&& applicationInfo.targetSdkVersion <= Build.VERSION_CODES.R) {
										PackageManagerEx.grantRuntimePermission(
												pkgManager,
												packageInfo.packageName,
												Manifest.permission.ACCESS_FINE_LOCATION,
												user);
									}
								}
							}
						} catch (Exception e) {
							Logger2.logWarning(TAG, "setDangerousPermission has exception!");
							continue;
						}
					}
				} else {
					continue;
				}
			} else {
				continue;
			}
		}
	}

	/**
	 * Applies one permission type to its group and then refreshes the fudge-location and calendar
	 * state. The resolved operation only feeds canExpandGroup; applyGroupPermissions receives the
	 * original value and handles 0 itself. An empty group name does nothing, and any exception is
	 * logged and swallowed.
	 */
	public final void setDangerousPermission(
			final int oldOperation,
			final int userId,
			final BigInteger permissionItem) {
		try {
			int operation = oldOperation;
			final BigInteger permType = permissionItem;
			if (operation == 0) {
				operation = resolveOperation(oldOperation, permType);
			}
			final String permName = PermissionUtils.getPermissionName(permType);
			final String groupName = PermissionUtils.getPermissionGroup(permName);
			Logger2.logInfo(
					TAG,
					("setDangerousPermission pkg "
							+ appInfo.getPkgName()
							+ " perm "
							+ permName
							+ " group "
							+ groupName
							+ " operation = "
							+ oldOperation));
			if (!TextUtils.isEmpty(groupName)) {
				final AppPermissionGroup appPermissionGroup = groupManager.getGroup(groupName);
				if (appPermissionGroup == null) {
					Logger2.logInfo(
							TAG, "setDangerousPermission appPermissionGroup is null for " + groupName);
					return;
				}
				final String packageName = packageInfo.packageName;
				boolean shouldShow = false;
				// The group is changed only when it is not restricted or reported visible. A group
				// owned by the platform package "android" must also be listed in
				// PermissionUtils.PERMISSION_GROUPS.
				if (context != null
						&& packageName != null
						&& (!appPermissionGroup.isRestrictedGroup()
								|| GroupVisibility.isGroupVisible(
										context, appPermissionGroup.groupName, packageName))) {
					if (appPermissionGroup.packageName.equals("android")) {
						// platform groups are shown only when listed
						for (String shownGroup : PermissionUtils.PERMISSION_GROUPS) {
							if (shownGroup.equals(appPermissionGroup.groupName)) {
								shouldShow = true;
								break;
							}
						}
					} else {
						shouldShow = true;
					}
				}
				if (!shouldShow) {
					Logger2.logWarning(
							TAG, "setDangerousPermission " + packageInfo.packageName + "should not show");
					return;
				}
				String[] subPermissionNames = null;
				// A class A type whose group cannot be expanded is limited to its own names.
				// Otherwise a type in cloneGroupFilterMask changes the whole group (null), and any
				// other type changes just its single name.
				if (PermissionGroups.isClassAType(permType)
						&& !canExpandGroup(appPermissionGroup, permType, operation, legacyTarget)) {
					subPermissionNames =
							PermissionGroups.isMultiPermissionType(permType)
									? PermissionUtils.getSubPermissions(permType)
									: new String[] {PermissionUtils.getPermissionName(permType)};
				} else {
					boolean isCloneGroupFilter;
					if (permType == null) {
						Logger2.logError("PermissionClass", "isPermissionCloneGroupFilter permType is null");
						isCloneGroupFilter = false;
					} else {
						isCloneGroupFilter =
								PermissionGroups.compareToZero(
												permType.and(PermissionGroups.cloneGroupFilterMask))
										!= 0;
					}
					if (isCloneGroupFilter) {
						// the whole group is changed
						Logger2.logInfo(TAG, "isPermissionCloneGroupFilter is type = " + permType);
						subPermissionNames = null;
					} else {
						subPermissionNames = new String[] {PermissionUtils.getPermissionName(permType)};
					}
				}
				applyGroupPermissions(
						appPermissionGroup, permType, oldOperation, subPermissionNames, userId);
				// Runs after the group change and reads the code and cfg fields, so it depends on
				// setPermissionValuesToSystem having stored them.
				FudgeLocationManager.InstanceHolder.getInstance()
						.applyFudgeLocationPermission(context, code, cfg, appInfo);
				if (SystemHelper.isNotOptb156()
						&& !TextUtils.isEmpty(permName)
						&& TextUtils.equals(permName, Manifest.permission.ACCESS_FINE_LOCATION)) {
					FudgeLocationManager.InstanceHolder.getInstance()
							.restoreFineLocationPermission(context, code, cfg, appInfo, userId);
				}
				if (!SystemHelper.isNotOptb156()) {
					PermissionUtils.setCalendarFineControlStatus(
							true, permName, permType, packageInfo.applicationInfo);
				}
				return;
			}
		} catch (Exception e) {
			Logger2.logWarning(TAG, "setDangerousPermission has exception!");
		}
	}

	/**
	 * Collects the entries to change, either the named subset or the whole group, keeping only
	 * those shouldRestorePermission accepts. A name with no matching entry passes null, so it is
	 * dropped. For the whole READ_MEDIA_VISUAL group, ACCESS_MEDIA_LOCATION is appended without
	 * that check. An empty result is only logged.
	 */
	public final void applyGroupPermissions(
			@NonNull AppPermissionGroup appPermissionGroup,
			BigInteger permType,
			final int operation,
			final String[] subPermissionNames,
			final int userId) {
		/* Construct and get effect permissions */
		String[] effectiveGrantedPermissions = null;
		final ArrayList<PermissionEntry> permissionEntries = appPermissionGroup.permissions;
		if (permissionEntries != null && !permissionEntries.isEmpty()) {
			ArrayList<String> effectiveGrantedPermissionsList = new ArrayList<>(permissionEntries.size());
			if (subPermissionNames != null && subPermissionNames.length > 0) {
				for (int i = 0; i < subPermissionNames.length; i++) {
					final String permName = subPermissionNames[i];
					PermissionEntry permission = null;
					if (!TextUtils.isEmpty(permName)) {
						for (PermissionEntry entry : permissionEntries) {
							if (permName.equals(entry.permissionName)) {
								permission = entry;
								break;
							}
						}
					}
					if (shouldRestorePermission(permission)) {
						effectiveGrantedPermissionsList.add(permission.permissionName);
					}
				}
			} else {
				for (final PermissionEntry permission : permissionEntries) {
					if (shouldRestorePermission(permission)) {
						effectiveGrantedPermissionsList.add(permission.permissionName);
					}
				}
				if ("android.permission-group.READ_MEDIA_VISUAL".equals(appPermissionGroup.groupName)) {
					effectiveGrantedPermissionsList.add(Manifest.permission.ACCESS_MEDIA_LOCATION);
				}
			}
			effectiveGrantedPermissions = toStringArray(effectiveGrantedPermissionsList);
		}
		if (effectiveGrantedPermissions == null || effectiveGrantedPermissions.length == 0) {
			Logger2.logError(
					TAG,
					("setDangerousPermission should not change permission for pkg "
							+ appInfo.getPkgName()
							+ " group name "
							+ appPermissionGroup.groupName
							+ " operation = "
							+ operation));
		} else {
			if (operation == 1) {
				appPermissionGroup.grantRuntimePermissions(effectiveGrantedPermissions, userId);
			} else if (operation == 2) {
				boolean setOneTime = false;
				// setOneTime is false for bit41 when the bit3 state in the code and cfg fields is
				// not 2, and for nearby-devices types; it is true for every other revoke.
				if (operation == 2
						&& (permType.equals(PermissionBits.permissionBit41)
								? (PermissionUtils.getPermissionState(PermissionBits.permissionBit3, code, cfg) != 2)
								: (PermissionGroups.isNearbyDevicesGroup(permType)))) {
					setOneTime = false;
				} else {
					setOneTime = true;
				}
				appPermissionGroup.revokeRuntimePermissions(
						setOneTime, false, effectiveGrantedPermissions, userId);
			} else {
				// Default 0 is applied unless the type is in cloneFilterMask. resolveOperation
				// then picks grant or revoke, and the revoke passes false and true instead of the
				// operation-2 arguments. Filtered types and values other than 0, 1 and 2 are only
				// logged.
				if (operation == 0) {
					boolean isCloneFilter;
					if (permType == null) {
						Logger2.logError("PermissionClass", "isPermissionCloneFilter permType is null");
						isCloneFilter = false;
					} else {
						isCloneFilter =
								PermissionGroups.compareToZero(permType.and(PermissionGroups.cloneFilterMask))
										!= 0;
					}
					if (!isCloneFilter) {
						if (resolveOperation(0, permType) == 1) {
							appPermissionGroup.grantRuntimePermissions(
									effectiveGrantedPermissions, userId);
							return;
						}
						appPermissionGroup.revokeRuntimePermissions(
								false, true, effectiveGrantedPermissions, userId);
						return;
					}
				}
				Logger2.logError(TAG, "setDangerousPermission invalid operation!");
			}
		}
	}

	/**
	 * Default 0 resolves by legacyTarget only. Just operation 1 gives MODE_ALLOWED and anything
	 * else gives MODE_ERRORED. A negative ops code changes nothing, and a SecurityException is
	 * logged without rethrowing.
	 */
	public final void setInstallPackagesMode(final int operation, final BigInteger permType) {
		int realOperation = operation;
		if (realOperation == 0) {
			realOperation = legacyTarget ? 1 : 2;
		}
		final int uid = appInfo.getAppUid();
		final String pkgName = appInfo.getPkgName();
		final AppOpsManager appOpsManager =
				(AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
		int opsCode = PermissionUtils.getOpsCode(permType);
		if (opsCode >= 0) {
			int mode = (realOperation != 1 ? AppOpsManager.MODE_ERRORED : AppOpsManager.MODE_ALLOWED);
			try {
				Logger2.logInfo(TAG, "Set install packages mode " + mode + " for pkg " + pkgName);
				AppOpsManagerEx.setMode(appOpsManager, opsCode, uid, pkgName, mode);
			} catch (SecurityException e) {
				Logger2.logError(
						TAG, "Set permission status occurs SecurityException" + e.getMessage());
			}
		}
	}

	/**
	 * Set permission values after the backup data is restored to the system.
	 */
	public final void setPermissionValuesToSystem(final DbPermissionItem item, final int userId) {
		// Entry point for restoring a mask-based item. Packages that PermissionUtils.isCtsApp
		// reports are left untouched. code and cfg must be stored in the fields first, because
		// resolveOperation, applyGroupPermissions and the FudgeLocationManager calls read them
		// during the loop.
		try {
			if (PermissionUtils.isCtsApp(appInfo.getPkgName())) {
				Logger2.logWarning(TAG, "setPermissionValuesToSystem cts app " + appInfo.getPkgName());
				return;
			}
			code = item.getPermissionCode();
			cfg = item.getPermissionCfg();
			Logger2.logInfo(
					TAG,
					("setPermissionValuesToSystem package "
							+ item.getPackageName()
							+ " code = "
							+ item.getPermissionCode()
							+ " cfg = "
							+ item.getPermissionCfg()));
			BigInteger code = this.code;
			BigInteger cfg = this.cfg;
			// Manage-external-storage is only granted here, when bit42 is on with a clear cfg bit;
			// other combinations leave the current mode as it is.
			if (PermissionGroups.compareToZero(code.and(PermissionBits.permissionBit42)) != 0
					&& PermissionGroups.compareToZero(cfg.and(PermissionBits.permissionBit42)) == 0) {
				AppOpsManagerEx.setUidMode(
						context.getSystemService(AppOpsManager.class),
						"android:manage_external_storage",
						appInfo.getAppUid(),
						AppOpsManager.MODE_ALLOWED);
			}
			final PackageManager pm = context.getPackageManager();
			PackageInfo pkgInfo = null;
			// A package missing for userId ends the restore before any permission is touched.
			try {
				pkgInfo = PackageManagerEx.getPackageInfoAsUser(pm, appInfo.getPkgName(), 0, userId);
			} catch (PackageManager.NameNotFoundException e) {
				Logger2.logError(TAG, "getPackageInfo package name not found: " + appInfo.getPkgName());
			}
			if (pkgInfo == null) {
				return;
			}
			// The loop covers the types gathered in appInfo at construction. Each type's operation
			// comes from the item's masks, and the types isFilteredClone keeps are applied.
			for (HwPermissionInfo permItem : appInfo.getRequestPermissions()) {
				BigInteger permissionCode = permItem.getPermissionCode();
				int operation =
						PermissionUtils.getPermissionState(
								permissionCode, item.getPermissionCode(), item.getPermissionCfg());
				if (!isFilteredClone(pkgInfo, permissionCode, operation)) {
					setDangerousPermission(operation, userId, permissionCode);
				}
			}
		} catch (Exception e) {
			Logger2.logError(TAG, "setPermissionValuesToSystem has other exception!" + e);
		}
	}

	/**
	 * A null entry or empty name gives false. Otherwise restoring is refused when isPolicyFixed,
	 * flag 0x20 or isSystemFixed is set, so such permissions keep their current state.
	 */
	public final boolean shouldRestorePermission(final PermissionEntry permissionEntry) {
		boolean shouldClone = false;
		if (permissionEntry != null && !TextUtils.isEmpty(permissionEntry.permissionName)) {
			boolean isSystemFixed = permissionEntry.isPolicyFixed();
			// 0x20: granted by default
			boolean isGrantByDefault = (permissionEntry.permissionFlags & 0x20) != 0;
			boolean isPolicyFixed = permissionEntry.isSystemFixed();
			shouldClone = !(isSystemFixed || isGrantByDefault || isPolicyFixed);
			Logger2.logInfo(
					TAG,
					LogUtil.newBuilder("shouldRestorePermission pkg:")
							.append(appInfo.getPkgName())
							.append(" perm name:")
							.append(permissionEntry.permissionName)
							.append(" systemFixed:")
							.append(permissionEntry.isPolicyFixed())
							.append(" grantByDefault:")
							.append((permissionEntry.permissionFlags & 0x20) != 0)
							.append(" policyFixed:")
							.append(permissionEntry.isSystemFixed())
							.append(" shouldClone = ")
							.append(shouldClone)
							.toString());
		}
		return shouldClone;
	}

	/**
	 * Works out flag 8 for one permission from the restored flags and grant state, then writes it.
	 * Nearby-devices permissions on apps targeting R or lower copy the incoming flag 8 when the
	 * backup SDK is in 1..R, or set it when denied. Other legacy-target denials set it, unless the
	 * permission is one of the two clone permissions and no legacy revoke applies. Every remaining
	 * case clears it.
	 */
	public final void updatePermissionFlags(
			final int userId,
			final String permissionName,
			final int origPermFlags,
			final boolean isGranted,
			final PackageManager packageManager) {
		int permFlags = origPermFlags;
			final String pkgName = packageInfo.packageName;
			// flag 8: revoked for a legacy app
			boolean isLegacyPermission = (origPermFlags & 8) != 0;
			// The backup side counts as pre-runtime only for a known SDK in 1..22; with incoming
			// flag 8 set, the permission is then treated as denied even if the item says granted.
			boolean revokeOldPhoneLegacyPerm =
					(oldSdkVersion > 0 && oldSdkVersion <= Build.VERSION_CODES.LOLLIPOP_MR1
							&& isLegacyPermission);
			boolean realIsGranted = isGranted;
			if (revokeOldPhoneLegacyPerm) {
				realIsGranted = false;
				Logger2.logInfo(
						TAG,
						"updatePermissionFlags old phone the app sdk < 23 and new phone the app sdk < 23 and"
							+ " revoke permission!");
			}
			boolean clonePermFlag =
					Manifest.permission.ANSWER_PHONE_CALLS.equals(permissionName)
							|| "com.android.permission.GET_INSTALLED_APPS".equals(permissionName);
			if (isNearbyDevicesNotSupportRuntime(permissionName)) {
				if ((oldSdkVersion > 0 && oldSdkVersion <= Build.VERSION_CODES.R)) {
					permFlags =
							applyFlag(permFlags, 8, isLegacyPermission);
				} else {
					permFlags =
							applyFlag(permFlags, 8, !realIsGranted);
				}
			} else if (!(!legacyTarget || realIsGranted) && !(clonePermFlag && !revokeOldPhoneLegacyPerm)) {
				permFlags =
						applyFlag(permFlags, 8, !realIsGranted);

			} else {
				permFlags =
						applyFlag(permFlags, 8, false); // 非旧app或权限选择允许则不固定尝试
			}
			boolean hasFudgeLocation =
					PermissionUtils.isPermissionGrantedByUser(
							context, packageInfo.packageName, userId, "com.hihonor.permission.ACCESS_FUDGE_LOCATION");
			if (!SystemHelper.isNotOptb156() && !hasFudgeLocation) {
				// the results of these checks are not used
				Manifest.permission.ACCESS_FINE_LOCATION.equals(permissionName);
				Manifest.permission.ACCESS_COARSE_LOCATION.equals(permissionName);
			}
		// 589899 is passed as the mask next to permFlags. The user handle comes from userId *
		// 100000, a uid inside that user's 100000-uid range.
		PackageManagerEx.updatePermissionFlags(
				packageManager,
				permissionName,
				pkgName,
				589899,
				permFlags,
				UserHandle.getUserHandleForUid(userId * 100000));
	}
}
