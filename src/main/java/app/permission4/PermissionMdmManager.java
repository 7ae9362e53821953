/*
 * Keeps the last fetched super white list of package names and, on either of two
 * notification-manager broadcasts, reconciles it with a fresh list read from a static
 * DeviceHwSystemManager. The inner receiver has to be created through an outer instance, because
 * it reads and replaces that instance's whiteList and uses its application context. Packages new
 * to the list get the addview setter called with true and false, and their stored permission info
 * removed. Packages no longer listed are passed to AppChangeReceiver.onAppInstall and get the same
 * addview call. The fresh list then becomes the cached one.
 */
package app.permission4;

public final class PermissionMdmManager {
	private static final java.lang.String TAG;
	/**
	 * Package names from the previous broadcast. Null until the first broadcast is handled, then
	 * replaced as a whole by the receiver through setWhiteList.
	 */
	public java.util.List<java.lang.String> whiteList;
	public static app.permission4.PermissionMdmManager instance;
	public android.content.Context context;
	public app.permission4.PermissionMdmManager.SuperWhiteListReceiver receiver;
	/**
	 * Shared by all instances. The static initializer creates it, and the receiver creates a new
	 * one if it has been set to null.
	 */
	public static com.hihonor.android.app.admin.DeviceHwSystemManager deviceManager;

	public PermissionMdmManager(@androidx.annotation.NonNull android.content.Context context) {
		super();
		this.receiver = null;
		this.whiteList = null;
		app.log.HwLog2.infoLog(app.permission4.PermissionMdmManager.TAG, "create PermissionMdmManager");
		// Keeps the application context rather than the caller's, so the receiver's later calls do
		// not hold on to a shorter-lived context such as an activity.
		this.context = context.getApplicationContext();
	}

	public static com.hihonor.android.app.admin.DeviceHwSystemManager getDeviceManager() {
		return app.permission4.PermissionMdmManager.deviceManager;
	}

	public static void setDeviceManager(com.hihonor.android.app.admin.DeviceHwSystemManager deviceManager) {
		app.permission4.PermissionMdmManager.deviceManager = deviceManager;
	}

	static {
		TAG = "PermissionMdmManager";
		app.permission4.PermissionMdmManager.deviceManager = new com.hihonor.android.app.admin.DeviceHwSystemManager();
	}

	public final class SuperWhiteListReceiver extends android.content.BroadcastReceiver {
		@Override
		public final void onReceive(android.content.Context context, android.content.Intent intent) {
			String warnInfo;
			// A null context, a null intent or a null action below only logs a warning and leaves
			// the cached list unchanged.
			if ((context == null) || (intent == null)) {
				warnInfo = "onReceive : Invalid context or intent";
			} else {
				Object lock = app.backup.store.HwPermissionHelper.LOCK;
				final int userId = com.hihonor.android.os.UserHandleEx.myUserId();
				final String action = intent.getAction();
				if (action == null) {
					warnInfo = "onReceive : Invalid intent action";
				} else {
					app.log.HwLog2.infoLog(TAG, "onReceive action = " + action);
					// The add action and the remove action run the same full reconciliation; the
					// action only decides whether any work is done.
					if (("com.hihonor.notificationmanager.superwhitelist".equals(intent.getAction()))
							|| ("com.hihonor.notificationmanager.superwhitelist.remove".equals(intent.getAction()))) {
						if (getDeviceManager() == null) {
							setDeviceManager(new com.hihonor.android.app.admin.DeviceHwSystemManager());
						}
						// The intent's extras are not read; the whole current list is fetched from
						// the device manager each time.
						final java.util.ArrayList superWhiteList = getDeviceManager().getSuperWhiteListForHwSystemManger(null);
						// Sizes stay 0 for a null or empty list, which skips that list's loop
						// below. Example: old [a, b] and new [b, c] give oldSize 2 and newSize 2;
						// c is handled as added, a as dropped, and b is left alone.
						int oldSize = 0;
						int newSize = 0;
						if ((PermissionMdmManager.getWhiteList(PermissionMdmManager.this) != null) && (!PermissionMdmManager.getWhiteList(PermissionMdmManager.this).isEmpty())) {
							oldSize = PermissionMdmManager.getWhiteList(PermissionMdmManager.this).size();
						} else {
							app.log.HwLog2.infoLog(PermissionMdmManager.TAG, "old list is empty");
						}
						if ((superWhiteList == null) || (superWhiteList.isEmpty())) {
							app.log.HwLog2.infoLog(PermissionMdmManager.TAG, "super white list is null or empty");
						} else {
							newSize = superWhiteList.size();
						}
						// Both lists are walked: the new list for packages added, the old list
						// for packages dropped. Only packages missing from the other list are
						// touched.
						if (newSize > 0) {
							for (int i = 0; i < newSize; i++) {
								String packageName = ((java.lang.String) (superWhiteList.get(i)));
								// A null cached list, as on the first broadcast, makes every
								// fetched package count as added.
								if ((PermissionMdmManager.getWhiteList(PermissionMdmManager.this) == null) || (!PermissionMdmManager.getWhiteList(PermissionMdmManager.this).contains(packageName))) {
									app.addview.AddViewAppManager.getInstance(PermissionMdmManager.getContext(PermissionMdmManager.this)).setAddviewPermissionByPackageName(userId, packageName, true, false);
									app.backup.store.HwPermissionHelper.removePermissionInfo(userId, packageName);
								}
							}
						}
						if (oldSize > 0) {
							for (int j = 0; j < oldSize; j++) {
								// oldSize was taken before the cache is replaced at the end, so
								// indexes here stay within the old list.
								String packageName = PermissionMdmManager.getWhiteList(PermissionMdmManager.this).get(j);
								// A null fetched list makes every cached package count as dropped.
								if ((superWhiteList == null) || (!superWhiteList.contains(packageName))) {
									com.hihonor.securitycenter.permission.service.addview.AppChangeReceiver.onAppInstall(PermissionMdmManager.getContext(PermissionMdmManager.this), userId, packageName);
									app.addview.AddViewAppManager.getInstance(PermissionMdmManager.getContext(PermissionMdmManager.this)).setAddviewPermissionByPackageName(userId, packageName, true, false);
								}
							}
						}
						// Replaced only after both loops, because the dropped-package loop still
						// reads the old list. A null fetch stores null here.
						PermissionMdmManager.setWhiteList(PermissionMdmManager.this, superWhiteList);
					}
					return;
				}
			}
			app.log.HwLog2.infoLog(PermissionMdmManager.TAG, warnInfo);
		}
	}

	public static java.util.List<java.lang.String> getWhiteList(app.permission4.PermissionMdmManager permissionMdmManager) {
		return permissionMdmManager.whiteList;
	}

	public static void setWhiteList(app.permission4.PermissionMdmManager permissionMdmManager, java.util.ArrayList<java.lang.String> whiteList) {
		permissionMdmManager.whiteList = whiteList;
	}

	public static android.content.Context getContext(app.permission4.PermissionMdmManager permissionMdmManager) {
		return permissionMdmManager.context;
	}
}
