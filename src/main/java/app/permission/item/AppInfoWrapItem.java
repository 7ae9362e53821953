/*
 * Wraps one app's permission record as a row of the permission list. The title is the app label,
 * the subtitle is a plural string built from the permission count, and the icon is the installed
 * app's unbadged icon with the owning user's badge added. A tap runs the inner listener. It builds
 * a manage-app-permissions intent for this app's package and user, picks which permission
 * controller package receives it, and starts it as that user. Package lookups and launches go
 * through the constructor's mContext, while getSubTitle uses the context passed to it.
 */
package app.permission.item;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.UserHandle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.helper.SystemHelper;
import app.log2.Logger2;
import app.permissionui.OnItemActionListener;
import app.user.UserState;
import com.hihonor.android.app.ActivityEx;
import com.hihonor.android.content.ContextEx;
import com.hihonor.android.content.IntentExEx;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.securitycenter.permission.library.struct.AppInfo;
import com.hihonor.systemmanager.R;

/**
 * the normal app item class for permission list.
 *
 */
public final class AppInfoWrapItem implements PermissionItem {
    private static final String TAG = "AppInfoWrapItem";
    /**
     * Looked up first on each tap; when this package is installed, the intent is sent to it and
     * the two fallbacks below are never used.
     */
    private static final String PERMISSION_CONTROLLER_PACKAGE = "com.android.permissioncontroller";
    private static final String PERMISSION_GOOGLE_CONTROLLER_PACKAGE = "com.google.android.permissioncontroller";
    private static final String PERMISSION_PACKAGE_INSTALLER = "com.android.packageinstaller";

    public AppInfo mAppInfo;
    public Context mContext;
    /**
     * Read once in the constructor, so later changes to the AppInfo count do not reach the
     * subtitle.
     */
    public int mPermissionCount;
    public AppClickListener mListener;

    public AppInfoWrapItem(@NonNull Context context, @NonNull AppInfo appInfo) {
        mAppInfo = appInfo;
        mContext = context;
        mPermissionCount = appInfo.getPermissionCount();
        mListener = new AppClickListener();
    }

    @Override
    public String getTitle(Context context) {
        // A null record yields a null title rather than an exception.
        if (mAppInfo != null) {
            return mAppInfo.getAppLabel();
        }
        return null;
    }

    @Override
    public void setClickListener(ItemClickListener clickListener) {

    }

    @Override
    public String getSubTitle(@NonNull Context context) {
        String title = null;
        try {
            Logger2.logInfo(TAG, "getSubTitle mPermissionCount:" + mPermissionCount);
            Resources resources = context.getResources();
            // The count both selects the plural form and fills the format argument. For example, 1
            // picks the "one" form and 5 the "other" form, each showing its number.
            title = resources.getQuantityString(
                    R.plurals.Other_PermissionManager_Tip, mPermissionCount,
                    mPermissionCount);
        } catch (Resources.NotFoundException e) {
            Logger2.logError(TAG, "get sub title NotFoundException !");
        }
        return title;
    }

    @Override
    public AppInfo getAppInfo() {
        return mAppInfo;
    }

    @Override
    @NonNull
    public OnItemActionListener getClickListener() {
        return mListener;
    }

    @Override
    @Nullable
    public Drawable getIcon(Context context) {
        Drawable ret = null;
        ApplicationInfo appInfo = null;
        try {
            // Uses mContext and ignores the argument. A package not found leaves appInfo null, so
            // the method returns null.
            appInfo = mContext.getPackageManager().getApplicationInfo(mAppInfo.getPkgName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.logError(TAG, "getAppInfo NameNotFoundException!");
        }
        if (appInfo != null) {
            Drawable iconDrawable = appInfo.loadUnbadgedIcon(mContext.getPackageManager());
            // The badge user is derived from the installed app's uid, so a copy installed under
            // another user gets that user's badge.
            ret = mContext.getPackageManager().getUserBadgedIcon(iconDrawable,
                    UserHandleEx.getUserHandle(UserHandleEx.getUserId(appInfo.uid)));
        }
        return ret;
    }

    @Override
    public String toString() {
        return "AppInfoWrap app name " + mAppInfo.getAppLabel()
                + " package name is " + mAppInfo.getPkgName();
    }

    /**
     * Reads the enclosing item's mAppInfo and mContext; the item argument is only checked for
     * null.
     */
    public final class AppClickListener implements OnItemActionListener {

        @Override
        public void onItemAction(PermissionItem item, int operation) {
            if (item == null) {
                Logger2.logError(TAG, "onclick call back, item is null!");
                return;
            }
            Intent intent = new Intent();
            intent.setAction(IntentExEx.getActionManageAppPermissions());
            intent.putExtra(Intent.EXTRA_PACKAGE_NAME, mAppInfo.getPkgName());
            // The target user comes from the app uid, so the screen opens for the same user that
            // owns this app record.
            int userId = UserHandleEx.getUserId(mAppInfo.getAppUid());
            intent.putExtra(Intent.EXTRA_USER, UserHandleEx.of(userId));
            // Extra read by the receiving permission screen; its meaning is defined there.
            intent.putExtra("hideInfoButton", true);

            PackageInfo intentInfo = null;
            try {
                // A presence check only: NameNotFoundException means the controller is absent and
                // a fallback package is chosen.
                intentInfo = mContext.getPackageManager().getPackageInfo(
                        PERMISSION_CONTROLLER_PACKAGE, 0);
            } catch (PackageManager.NameNotFoundException e) {
                Logger2.logError(TAG,
                        "checkPermissionControllerInstalled exception:" + e);
            }
            boolean intentValid = intentInfo != null;
            if (!intentValid) {
                // Without the controller, a clone user for whom the SystemHelper check is true
                // goes to the Google controller; every other case goes to the package installer.
                if (UserState.IS_CLONE_USER && SystemHelper.isNotOptb156()) {
                    intent.setPackage(PERMISSION_GOOGLE_CONTROLLER_PACKAGE);
                } else {
                    intent.setPackage(PERMISSION_PACKAGE_INSTALLER);
                }
            } else {
                intent.setPackage(PERMISSION_CONTROLLER_PACKAGE);
            }

            // Only ActivityNotFoundException is caught; the intent's extras and package have
            // already been set by this point.
            try {
                UserHandle userHandle = UserHandleEx.of(userId);
                // An Activity context starts for result with request code 1, while any other
                // context uses a plain start as that user.
                if (mContext instanceof Activity) {
                    ActivityEx.startActivityForResultAsUser(((Activity) mContext), intent,
                            1, userHandle);
                } else {
                    ContextEx.startActivityAsUser(mContext, intent, null, userHandle);
                }
            } catch (ActivityNotFoundException e) {
                Logger2.logError(TAG, "activity not found!");
            }
        }
    }
}
