/*
 * A list row for one app under a given permission, backed by a PermissionApp2 that supplies its
 * label and icon. Its listener turns an operation code from the list into grant, revoke or related
 * changes on that app. It then notifies the callback set through setClickListener, if any, and
 * sends a permission-settings monitor event. getAppInfo looks up the app's stored record by user
 * and package on each call.
 */
package app.permission.item;

import android.Manifest;
import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.hsm.MediaStoragePermissionApp;
import app.hsm.PermissionApp2;
import app.log2.Logger2;
import app.backup.store.HwPermissionHelper;
import app.permission.data.BigIntConstants;
import app.permission.data.PermissionDataAdapter;
import app.permission.model.PermissionBits;
import app.permission.model.PermissionGroups;
import app.permission.util.CommonFunctionUtil;
import app.permission.util.PermissionUtils;
import app.evvovik.PermSettingsRecord;
import app.permissionui.OnItemActionListener;
import app.permissionui.PermissionAppListViewHolder;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.android.util.IMonitorEx;
import com.hihonor.securitycenter.permission.library.struct.AppInfo;

/**
 * list item for an app under a permission, which implements the item interface.
 *
 */
public final class PermissionAppInfoItem implements PermissionItem {
    private static final String TAG = "PermissionAppInfoItem";

    public PermissionApp2 permissionApp;
    public Context context;
    /**
     * Optional; set through setClickListener and may stay null, in which case only the monitor
     * event follows an operation.
     */
    public ItemClickListener callback;
    public PermissionClickListener clickListener;
    /**
     * Set through setSelected; no other code in this class reads it.
     */
    public boolean selected;

    public PermissionAppInfoItem(Context context, PermissionApp2 app) {
        this.context = context;
        this.permissionApp = app;
        this.clickListener = new PermissionClickListener();
    }

    /**
     * report the event records for permission op
     *
     * @param operation the permission op
     */
    public static void reportEvent(PermissionAppInfoItem item, PermissionApp2 app, int operation) {
        // Builds one record from the package, its version, the app's permission name and the
        // operation as status, marked as the default type.
        String version = PermissionUtils.getApkVersion(item.context, app.getPackageName());
        PermSettingsRecord.PermSettingsEntry entry = new PermSettingsRecord.PermSettingsEntry(
                app.getPackageName(), version);
        entry.resolvePermissionName(app.getPermissionName());
        entry.setStatus(operation);
        entry.markAsDefaultType();
        IMonitorEx.EventStreamEx mEvent = new PermSettingsRecord(entry).open();
        // The event is sent only when opening the stream succeeds, and the stream is closed right
        // after it is sent.
        if (mEvent != null) {
            IMonitorEx.sendEvent(mEvent);
            IMonitorEx.closeEventStream(mEvent);
        }
    }

    @Override
    public String getTitle(Context context) {
        if (permissionApp != null) {
            return permissionApp.getLabel();
        }
        Logger2.logError(TAG, "getTitle permission app is null!");
        return null;
    }

    @Override
    public void setClickListener(ItemClickListener clickListener) {
        this.callback = clickListener;
    }

    @Override
    public String getSubTitle(@NonNull Context context) {
        return null;
    }

    @Override
    public AppInfo getAppInfo() {
        // The user id comes from the app uid, so the same package under two users resolves to two
        // separate records.
        return PermissionDataAdapter.getInstance()
                .getAppInfoWithDbItem(UserHandleEx.getUserId(permissionApp.getUid()),
                        permissionApp.getPackageName());
    }

    @Override
    @NonNull
    public OnItemActionListener getClickListener() {
        return clickListener;
    }

    @Override
    @Nullable
    public Drawable getIcon(Context context) {
        if (permissionApp != null) {
            return permissionApp.getIcon();
        }
        Logger2.logError(TAG, "get icon the permission app is null!");
        return null;
    }

    public PermissionApp2 getPermissionApp() {
        return permissionApp;
    }

    /**
     * set the item selected flag.
     *
     * @param selector the selected state
     */
    public void setSelected(boolean selector) {
        this.selected = selector;
    }

    /**
     * the class to implement for authorized change events.
     *
     */
    public final class PermissionClickListener implements OnItemActionListener {

        @Override
        public void onItemAction(PermissionItem item, int operation) {
            String errorMsg = null;
            // Continues only for a non-null PermissionAppInfoItem. The app comes from the argument
            // item, while the context, the callback and the SMS check in case 2 use this item.
            if (!(item == null || !(item instanceof PermissionAppInfoItem))) {
                PermissionApp2 app = ((PermissionAppInfoItem) item).permissionApp;
                if (app == null) {
                    errorMsg = "onItemClick the permission app is null!";
                } else {
                    Context context = PermissionAppInfoItem.this.context;
                    if (context == null) {
                        errorMsg = "onItemClick the mContext is null!";
                    } else {
                        // For an app holding the fudge-location permission on background location,
                        // only the operation is recorded in the view holder's static field. No
                        // permission change, callback or monitor event follows.
                        if (HwPermissionHelper.hasFudgeLocationPermission(app, context,
                                "com.hihonor.permission.ACCESS_FUDGE_LOCATION")
                                && PermissionGroups.LOCATION_BACKGROUND.equals(app.flags)) {
                            new PermissionAppListViewHolder();
                            PermissionAppListViewHolder.lastOption = operation;
                        } else {
                            boolean rejectedForced = false;
                            // Operation codes as handled here: 1 grants, 2 revokes, 7 and 8 grant
                            // with the excluded flag, and 11 switches to user-selected media; 3, 5
                            // and 6 call their own app methods.
                            switch (operation) {
                                case 1:
                                    // Media permissions go through the adapter with true to grant;
                                    // other permissions are requested on the app directly.
                                    if (PermissionUtils.isMediaPermission(app.flags)) {
                                        BigIntConstants.getAdapter().updatePermission(
                                                app, app.flags, true, false);
                                    } else {
                                        app.requestPermission(null);
                                    }
                                    break;
                                case 2:
                                    // The SMS check reads this item's app, while the revoke below
                                    // acts on the argument item's app.
                                    PermissionApp2 permApp = PermissionAppInfoItem.this.permissionApp;
                                    // For the default SMS app the revoke is skipped, but the
                                    // callback and monitor event below still run with operation 2.
                                    if (CommonFunctionUtil.isKnownPermCode(permApp.flags)
                                            && CommonFunctionUtil.isDefaultSmsApp(
                                            PermissionAppInfoItem.this.context,
                                            permApp.packageName)) {
                                        Logger2.logInfo(TAG,
                                                "onItemClick the sms permission for default"
                                                        + " app can not be closed!");
                                    } else if (PermissionUtils.isMediaPermission(app.flags)) {
                                        BigIntConstants.getAdapter().updatePermission(
                                                app, app.flags, false, false);
                                    } else {
                                        app.revokePermission(null);
                                    }
                                    break;
                                case 3:
                                    app.applyPermissions(null);
                                    break;
                                case 5:
                                    app.requestPermissions();
                                    break;
                                case 6:
                                    // Code 6 requires the app to be a MediaStoragePermissionApp,
                                    // since the cast is unchecked.
                                    MediaStoragePermissionApp mediaApp =
                                            (MediaStoragePermissionApp) app;
                                    // The runtime grant needs a group, while the app-op update
                                    // below runs in either case.
                                    if (mediaApp.group != null) {
                                        mediaApp.group.grantRuntimePermissions(null,
                                                mediaApp.userId);
                                    }
                                    mediaApp.updateManageStorageAppOp(false);
                                    break;
                                case 7:
                                case 8:
                                    app.requestPermission(null);
                                    // Both codes grant. Code 8 sets the excluded flag to true and
                                    // code 7 sets it back to false.
                                    rejectedForced = operation == 8;
                                    app.setExcluded(rejectedForced);
                                    break;
                                case 11:
                                    // Grants user-selected visual media and revokes full image and
                                    // video access along with media location.
                                    app.requestPermission(
                                            Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
                                    app.revokePermission(
                                            Manifest.permission.READ_MEDIA_IMAGES);
                                    app.revokePermission(
                                            Manifest.permission.READ_MEDIA_VIDEO);
                                    app.revokePermission(
                                            Manifest.permission.ACCESS_MEDIA_LOCATION);
                                    break;
                                // An unknown code changes nothing, but it still reaches the
                                // callback and the monitor event below.
                                default:
                                    Logger2.logError(TAG, "onItemClick , invalid operation! ");
                                    break;
                            }
                            if (null != callback) {
                                callback.onItemClick(item, operation);
                            }
                            // For a fine-control permission, operation 8 is recorded as 1. The
                            // callback above still received 8.
                            int opRecord = operation;
                            if (PermissionGroups.isFineControl(app.flags)
                                    && operation == 8) {
                                opRecord = 1;
                            }
                            reportEvent(PermissionAppInfoItem.this, app, opRecord);
                        }
                        // Returning here skips the error log, which is reached only when errorMsg
                        // has been set.
                        return;
                    }
                }
            } else {
                errorMsg = "onclick call back, item is invalid!";
            }
            Logger2.logError(TAG, errorMsg);
        }
    }
}
