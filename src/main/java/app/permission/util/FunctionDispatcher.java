/*
 * Bundles many one-argument conversions into one java.util.function.Function, which lets stream
 * and Optional chains take an instance where a lambda would go. The int given to the constructor
 * selects the conversion, and apply switches on it. Each branch casts the argument to the type it
 * expects, so a mismatched argument fails with ClassCastException. PermissionUtils uses kind 1 to
 * turn permission names into codes in getPermissionCodesOfGroup and kind 0 to turn a name into its
 * group in lookupPermissionName.
 */
package app.permission.util;

import android.content.pm.PackageInfo;

import app.addview.AddViewAppManager;
import permission.cloud.PermCloudHelper;
import app.permission.state.PermissionEntry;
import app.util3.KeyValue;
import pelsadex.PelsaDexItem;
import app.trash2.ProcessTrash;

import com.hihonor.securitycenter.privacy.model.origin.MinPermissionInfo;
import com.hihonor.securitycenter.privacy.present.IminPermissionInterface;
import com.hihonor.securitycenter.privacy.present.MinPermissionManager;
import com.hihonor.securitycenter.privacy.ui.holder.OverAuthorizationDetailsItem;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.function.Function;

import kotlin.jvm.internal.Intrinsics;

public final class FunctionDispatcher implements Function {
    /**
     * Set once by the constructor and final, so an instance always performs the same conversion;
     * kinds outside 0 to 20 reach the default branch.
     */
    public final int kind;

    public FunctionDispatcher(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object argument) {
        switch (this.kind) {
            case 0:
                return PermissionUtils.getPermissionGroup((String) argument);
            case 1:
                return PermissionUtils.getPermissionCodeByName((String) argument);
            case 2: {
                BigInteger permissionCode = AddViewAppManager.addViewOpKey;
                return ((PackageInfo) argument).packageName;
            }
            case 3:
            case 5: {
                BigInteger permissionCode = AddViewAppManager.addViewOpKey;
                return (String) argument;
            }
            case 4: {
                BigInteger permissionCode = AddViewAppManager.addViewOpKey;
                return ((PackageInfo) argument).packageName;
            }
            case 6: {
                KeyValue keyValue = (KeyValue) argument;
                // Reading the lock field initializes PermCloudHelper. The result joins key and value
                // with ';', e.g. key "a" and value "1" give "a;1", so a key containing ';' cannot
                // be split back unambiguously.
                Object lock = PermCloudHelper.instanceLock;
                return keyValue.key + ";" + keyValue.value;
            }
            case 7: {
                KeyValue keyValue = (KeyValue) argument;
                Object lock = PermCloudHelper.instanceLock;
                return keyValue.key + ";" + keyValue.value;
            }
            case 8:
                return PermissionUtils.lookupPermissionName((BigInteger) argument);
            case 9:
                return ((PermissionEntry) argument).permissionName;
            case 10:
                // orElse(null) turns an empty Optional into null, so the stream or Optional
                // consuming this function receives null rather than an empty Optional.
                return IminPermissionInterface.getMinPermission((String) argument).orElse(null);
            case 11:
                // Counts the keys of the level map and returns the count boxed, e.g. a map with
                // three keys gives 3.
                return ((MinPermissionInfo) argument).getMinPermissionLevels().keySet().size();
            case 12:
                return ((PermissionEntry) argument).isEffectivelyGranted();
            case 13:
                return IminPermissionInterface.getMinPermissionAndFilt((OverAuthorizationDetailsItem) argument).orElse(null);
            case 14:
                return ((MinPermissionInfo) argument).clone();
            case 15:
                return ((MinPermissionInfo) argument).getMinPermissionLevels();
            case 16:
                return ((MinPermissionInfo) argument).getMinPermissionLevels();
            case 17:
                return ((MinPermissionInfo) argument).getPackageName();
            case 18:
                return MinPermissionManager.toApplicationInfo((PackageInfo) argument);
            case 19:
                return new ProcessTrash((PelsaDexItem) argument);
            // Ignores the argument and yields the boxed Long 0 for every input.
            case 20:
                return 0L;
            // The argument must be a non-null String: a wrong type throws ClassCastException and
            // null fails the Kotlin null check. Otherwise a new empty ArrayList is returned on
            // every call.
            default:
                String packageName = (String) argument;
                Intrinsics.checkNotNullParameter(packageName, "it");
                return new ArrayList();
        }
    }
}
