/*
 * A Predicate whose test is chosen by kind. Most kinds only check that the cast value is non-null,
 * as between map steps in the MinPermissionManager streams. The others check minimized permission
 * levels, clone-user state, a restore condition, empty trash items or groups, or a missing app
 * info. A value of the wrong type for its kind throws ClassCastException, while a null is cast
 * without error.
 */
package com.hihonor.securitycenter.privacy.present;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.inputmethod.InputMethodInfo;

import app.trash2.Trash;
import app.user.UserState;
import app.privacy.PrivacyModeManager;
import app.concurrent.HsmExecutor;
import com.hihonor.securitycenter.privacy.model.origin.MinPermissionInfo;
import appinfo.AppInfoHelper;
import trash.ItemGroup;
import trash.TrashItem;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public final class UserIdFilter implements Predicate {
    public final int kind;

    public UserIdFilter(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean test(Object value) {
        switch (kind) {
            case 0:
                return IminPermissionInterface.hasMinPermissionLevels((MinPermissionInfo) value);
            case 1:
                return Objects.nonNull((MinPermissionInfo) value);
            case 2:
                return Objects.nonNull((HashMap) value);
            case 3:
                return Objects.nonNull((MinPermissionInfo) value);
            case 4:
                return Objects.nonNull((HashMap) value);
            case 5:
                return Objects.nonNull((PackageInfo) value);
            case 6:
                return Objects.nonNull((ApplicationInfo) value);
            case 7:
                return Objects.nonNull((ApplicationInfo) value);
            case 8:
                return Objects.nonNull((MinPermissionInfo) value);
            case 9:
                return Objects.nonNull((MinPermissionInfo) value);
            case 10: {
                Integer userId = (Integer) value;
                // True when the user's clone status matches UserState.IS_CLONE_USER. Clone users
                // pass only when that flag is set, and other users only when it is not.
                boolean active = UserState.IS_CLONE_USER;
                return active && UserState.isCloneUser(userId.intValue())
                        || !active && !UserState.isCloneUser(userId.intValue());
            }
            case 11:
                return Objects.nonNull((List<?>) value);
            case 12:
                return Objects.nonNull((InputMethodInfo) value);
            case 13:
                return ((PrivacyModeManager.RestoreCondition) value).run();
            case 14:
                return !((Trash) value).hasChildren();
            case 15: {
                TrashItem item = (TrashItem) value;
                // Refreshed first so that the child count reflects the current state.
                item.refresh();
                return item.getItemCount() == 0;
            }
            case 16: {
                ItemGroup group = (ItemGroup) value;
                java.util.concurrent.Executor scheduler = HsmExecutor.EXECUTOR;
                return group.getChildCount() == 0;
            }
            default:
                // Any kind not listed, including negative ones, treats the value as a package name
                // and passes when AppInfoHelper has no info for it.
                return AppInfoHelper.getInstance().getAppInfo((String) value) == null;
        }
    }
}
