/*
 * Base for the rows of the permission list that have no app behind them. Each subclass builds its
 * own action listener in its constructor, because setClickListener ignores outside callbacks and
 * getAppInfo always returns null. OtherPermissionItem opens the "other permissions" screen,
 * routing the intent to the permission controller or to the package installer, then sends stat
 * event 2006 with "other". HealthConnectItem opens the Health Connect settings activity when that
 * package is enabled, otherwise app details settings, and sends the same stat event with
 * "health_connect". Both take their title and icon from the passed context and give an empty title
 * or a null icon when it is null.
 */
package app.permission.item;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import app.log2.Logger2;
import app.permission.util.PermissionUtils;
import app.permissionui.OnItemActionListener;
import app.stat.StatParams;
import com.hihonor.securitycenter.permission.library.struct.AppInfo;
import com.hihonor.systemmanager.R;
import stat.client.NorleLor;

/**
 * general common item abstract class for permission list except the  apps list.
 *
 */
public abstract class GeneralItem implements PermissionItem {
    private static final String TAG = "GeneralItem";
    private static final String PERMISSION_CONTROLLER_PACKAGE = "com.android.permissioncontroller";
    private static final String PERMISSION_PACKAGE_INSTALLER = "com.android.packageinstaller";
    private static final String HEALTH_CONNECT_PKG_NAME = "com.android.healthconnect.controller";

    /**
     * Final, so no subclass can attach an external click callback; every reaction lives in the
     * listener built in each constructor.
     */
    @Override
    public final void setClickListener(ItemClickListener clickListener) {
        // click call back has been implemented when init
    }

    /**
     * Final and always null, since these rows do not represent an app.
     */
    @Override
    public final AppInfo getAppInfo() {
        return null;
    }

    /**
     * other permissions class to implements the item interface.
     *
     */
    public static final class OtherPermissionItem extends GeneralItem {
        public Context mContext;
        public OnItemActionListener mListener;

        public OtherPermissionItem(Context context) {
            // The listener reads mContext only when clicked, which is after the constructor has
            // assigned it below.
            mListener = new OnItemActionListener() {
                @Override
                public void onItemAction(PermissionItem item, int operation) {
                    try {
                        // The intent is built from this item, not from the item argument, which is
                        // ignored.
                        Intent intent = buildManageIntent(OtherPermissionItem.this);
                        mContext.startActivity(intent);
                        String params = StatParams.constructParams("select", "other");
                        // The stat event is sent only if startActivity returned without throwing;
                        // a caught ActivityNotFoundException skips it.
                        NorleLor.statEventValues(2006, params);
                    } catch (ActivityNotFoundException e) {
                        Logger2.logError(TAG, "onItemClick: activity not found");
                    }
                }
            };
            mContext = context;
        }

        /**
         * The action string is the same for both targets; only the package it is routed to
         * changes.
         */
        public static Intent buildManageIntent(OtherPermissionItem item) {
            Intent manageIntent = new Intent();
            manageIntent.setAction("com.android.packageinstaller.action.MANAGE_OTHER_PERMISSIONS");
            PackageInfo packageInfo = null;
            try {
                // A presence check only, with flags 0; a missing controller is logged and falls
                // through to the installer.
                packageInfo = item.mContext.getPackageManager().getPackageInfo(
                        PERMISSION_CONTROLLER_PACKAGE, 0);
            } catch (PackageManager.NameNotFoundException e) {
                Logger2.logError(TAG, "checkPermissionControllerInstalled exception:" + e);
            }
            boolean intentValid = packageInfo != null;
            if (intentValid) {
                manageIntent.setPackage(PERMISSION_CONTROLLER_PACKAGE);
            } else {
                manageIntent.setPackage(PERMISSION_PACKAGE_INSTALLER);
            }
            return manageIntent;
        }

        @Override
        public String getTitle(Context context) {
            // A null context gives an empty title, not null.
            if (context == null) {
                return "";
            }
            return context.getString(R.string.other_permissions);
        }

        @Override
        public String getSubTitle(Context context) {
            // These rows have no subtitle.
            return null;
        }

        @Override
        public OnItemActionListener getClickListener() {
            return mListener;
        }

        @Override
        public Drawable getIcon(Context context) {
            if (context == null) {
                Logger2.logError(TAG, "OtherPermItem get icon failed!");
                return null;
            }
            return context.getDrawable(R.drawable.perm_icon_others);
        }
    }

    /**
     * health connect class to implements the item interface.
     *
     */
    public static final class HealthConnectItem extends GeneralItem {
        public Context mContext;
        public OnItemActionListener mListener;

        public HealthConnectItem(Context context) {
            mListener = new OnItemActionListener() {
                @Override
                public void onItemAction(PermissionItem item, int operation) {
                    try {
                        // Goes on only when the package's enabled state is DEFAULT or ENABLED. A
                        // disabled state, or a null mContext, opens app details
                        // settings instead.
                        int state = mContext == null ? PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                            : mContext.getPackageManager()
                            .getApplicationEnabledSetting(HEALTH_CONNECT_PKG_NAME);
                        boolean res = state == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT
                            || state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
                        if (!res) {
                            // Returning here skips both the Health Connect launch and the stat
                            // event.
                            PermissionUtils.openAppDetailsSettings(mContext);
                            return;
                        }
                        Intent intent = new Intent();
                        // An explicit component, so no resolution by action takes place.
                        intent.setClassName(HEALTH_CONNECT_PKG_NAME,
                                "com.android.healthconnect.controller.permissions"
                                +
                                ".shared.SettingsActivity");
                        // If this activity is not present, the caught ActivityNotFoundException
                        // also skips the stat event below.
                        mContext.startActivity(intent);
                        String params = StatParams.constructParams(
                                "select", "health_connect");
                        NorleLor.statEventValues(2006, params);
                    } catch (ActivityNotFoundException e) {
                        Logger2.logError(TAG, "onItemClick: activity not found");
                    }
                }
            };
            // Assigned after the listener is created; the listener only reads this field at click
            // time.
            mContext = context;
        }

        @Override
        public String getTitle(Context context) {
            if (context == null) {
                return "";
            }
            return context.getString(R.string.health_connect);
        }

        @Override
        public String getSubTitle(Context context) {
            return null;
        }

        @Override
        public OnItemActionListener getClickListener() {
            return mListener;
        }

        @Override
        public Drawable getIcon(Context context) {
            // Same null-context handling as OtherPermissionItem, with this row's own drawable when
            // the context is present.
            if (context == null) {
                Logger2.logError(TAG, "OtherPermItem get icon failed!");
                return null;
            }
            return context.getDrawable(R.drawable.perm_icon_health_connect);
        }
    }
}
