/*
 * Home-screen card for permission management with a fixed title, icon and action. It can always
 * open and has no card background image, because getCardIconRes stays at the base value of zero.
 */
package entry;

import android.app.Activity;

import com.hihonor.systemmanager.R;

import app.helper2.AppDataHelper;
import card.CardSource;

import security.entry.PermissionManagerEntry;

import kotlin.jvm.internal.Intrinsics;

public final class PermissionEntry extends HomeEntry.HomeEntryCard {
    public final String key = "EntryPermission";
    public final int titleRes = R.string.systemmanager_module_title_permissions;
    public final int iconRes = R.drawable.ic_permission_mainpage;
    public final PermissionManagerEntry action = AppDataHelper.permissionManagerEntry;

    @Override
    public String getKey() {
        return this.key;
    }

    @Override
    public int getTitleRes() {
        return this.titleRes;
    }

    @Override
    public int getIconRes() {
        return this.iconRes;
    }

    @Override
    public CardSource getAction() {
        return this.action;
    }

    /**
     * Returns true even when the action is null, so the action's own check used by the base card
     * is never consulted.
     */
    @Override
    public boolean canOpen(Activity context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return true;
    }
}
