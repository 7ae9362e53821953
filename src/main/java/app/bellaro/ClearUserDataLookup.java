/*
 * Resolves, by reflection, ActivityManagerEx.clearApplicationUserData taking a package name String
 * and an IPackageDataObserver. The single INSTANCE is the initializer that PackageCleaner wraps in
 * a Kotlin Lazy, so the lookup runs on first access.
 */
package app.bellaro;

import android.content.pm.IPackageDataObserver;

import app.context.CommonUtils;

import com.hihonor.android.app.ActivityManagerEx;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ClearUserDataLookup extends Lambda implements Function0 {
    public static final ClearUserDataLookup INSTANCE = new ClearUserDataLookup();

    public ClearUserDataLookup() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return CommonUtils.getDeclaredMethod(ActivityManagerEx.class, "clearApplicationUserData", String.class, IPackageDataObserver.class);
    }
}
