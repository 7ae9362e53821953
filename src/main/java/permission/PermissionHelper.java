/*
 * Maps permission label strings to BigInteger bitmasks built from PermissionBits constants, finds
 * an installed app's package name from a voice command's app-name slot, and moves the
 * permission-management screen's task when it is on top. The three static methods do not call each
 * other; the mask constants are the only state they share. Masks are combined with or(), so a
 * group label yields the union of its member bits.
 */
package permission;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.android.app.ActivityManagerEx;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.util.ArrayList;

import perf.PerfTraceLogger;
import voice.interaction.CommandHandler;

import appinfo.AppInfo2;
import appinfo.AppInfoHelper;

import app.permission.model.PermissionBits;

import app.res.PackageHelper;

import app.log2.Logger2;

public final class PermissionHelper {
    /**
     * Zero mask, returned for empty or unmatched labels and used as the "nothing matched yet"
     * sentinel between the lookup stages of getPermissionMask.
     */
    public static final BigInteger emptyMask = BigInteger.valueOf(0);
    /**
     * Union of bits 6, 4, 16 and 54, returned for one group label; bits 6 and 4 are also returned
     * singly by other labels, while 16 and 54 only come through this group.
     */
    public static final BigInteger contactsMask = PermissionBits.permissionBit6.or(PermissionBits.permissionBit4)
            .or(PermissionBits.permissionBit16).or(PermissionBits.permissionBit54);

    /**
     * Union of bits 1, 15 and 33; labels elsewhere return bits 1 and 15 singly, but bit 33 is
     * reachable only through this group mask.
     */
    public static final BigInteger callLogMask = PermissionBits.permissionBit1
            .or(PermissionBits.permissionBit15).or(PermissionBits.permissionBit33);
    /**
     * Union of bits 2, 5, 12 and 17; bits 2, 5 and 12 have single labels of their own, bit 17 has
     * none, and bit 13 is mapped separately and is not part of this group.
     */
    public static final BigInteger smsMask = PermissionBits.permissionBit2.or(PermissionBits.permissionBit5)
            .or(PermissionBits.permissionBit12).or(PermissionBits.permissionBit17);

    /**
     * Compares the label with fixed strings using exact, case-sensitive equals, in stages of up to
     * four labels; each later stage runs only while the mask is still zero, so the first match
     * wins. A null, empty or unknown label falls through every stage and returns emptyMask.
     */
    public static BigInteger getPermissionMask(String permission) {
        if (TextUtils.isEmpty(permission)) {
            return emptyMask;
        }
        BigInteger mask = emptyMask;
        if ("\u5b58\u50a8".equals(permission)) {
            mask = PermissionBits.permissionBit8;
        }else if ("\u4f4d\u7f6e\u4fe1\u606f".equals(permission)) {
            mask = PermissionBits.permissionBit3;
        }else if ("\u76f8\u673a".equals(permission)) {
            mask = PermissionBits.permissionBit10;
        }else if ("\u9ea6\u514b\u98ce".equals(permission)) {
            mask = PermissionBits.permissionBit7;
        }
        if (mask.equals(emptyMask)) {
            if ("\u8eab\u4f53\u4f20\u611f\u5668".equals(permission)) {
                mask = PermissionBits.permissionBit27;
            } else if ("\u6d4f\u89c8\u5668\u4e0a\u7f51\u8bb0\u5f55".equals(permission)) {
                mask = PermissionBits.permissionBit30;
            } else if ("\u5df2\u5b89\u88c5\u5e94\u7528\u5217\u8868".equals(permission)) {
                mask = PermissionBits.permissionBit25;
            } else if ("\u5e94\u7528\u5185\u5b89\u88c5\u5176\u4ed6\u5e94\u7528".equals(permission)) {
                mask = PermissionBits.permissionBit32;
            }
            if (mask.equals(emptyMask)) {
                if ("\u60ac\u6d6e\u7a97".equals(permission)) {
                    mask = PermissionBits.permissionBit29;
                } else if ("\u521b\u5efa\u684c\u9762\u5feb\u6377\u65b9\u5f0f".equals(permission)) {
                    mask = PermissionBits.permissionBit24;
                } else if ("\u7535\u8bdd".equals(permission)) {
                    // This label returns the whole four-bit contactsMask rather than a single bit.
                    mask = contactsMask;
                } else if ("\u8bbe\u5907\u4fe1\u606f".equals(permission)) {
                    mask = PermissionBits.permissionBit4;
                }
            }
        }
        // Returns early once any label in the first three stages matched, so the remaining
        // comparisons are skipped.
        if (!mask.equals(emptyMask)) {
            return mask;
        }
        if ("\u62e8\u6253\u7535\u8bdd".equals(permission)) {
            mask = PermissionBits.permissionBit6;
        } else if ("\u4f7f\u7528\u547c\u53eb\u8f6c\u79fb".equals(permission)) {
            mask = PermissionBits.permissionBit20;
        } else if ("\u901a\u8baf\u5f55".equals(permission)) {
            // Group label returning bits 0, 14 and 9; the next label and the first one in the
            // following stage return bits 0 and 14 on their own.
            mask = PermissionBits.permissionBit0.or(PermissionBits.permissionBit14).or(PermissionBits.permissionBit9);
        } else if ("\u8bfb\u53d6\u8054\u7cfb\u4eba".equals(permission)) {
            mask = PermissionBits.permissionBit0;
        }
        if (mask.equals(emptyMask)) {
            if ("\u4fee\u6539\u8054\u7cfb\u4eba".equals(permission)) {
                mask = PermissionBits.permissionBit14;
            } else if ("\u4fe1\u606f".equals(permission)) {
                mask = smsMask;
            } else if ("\u8bfb\u53d6\u77ed\u4fe1".equals(permission)) {
                mask = PermissionBits.permissionBit2;
            } else if ("\u53d1\u9001\u77ed\u4fe1".equals(permission)) {
                mask = PermissionBits.permissionBit5;
            }
            if (mask.equals(emptyMask)) {
                if ("\u63a5\u6536\u77ed\u4fe1".equals(permission)) {
                    mask = PermissionBits.permissionBit12;
                } else if ("\u53d1\u9001\u5f69\u4fe1".equals(permission)) {
                    mask = PermissionBits.permissionBit13;
                } else if ("\u901a\u8bdd\u8bb0\u5f55".equals(permission)) {
                    mask = callLogMask;
                } else if ("\u8bfb\u53d6\u901a\u8bdd\u8bb0\u5f55".equals(permission)) {
                    mask = PermissionBits.permissionBit1;
                }
                if (mask.equals(emptyMask)) {
                    if ("\u4fee\u6539\u901a\u8bdd\u8bb0\u5f55".equals(permission)) {
                        mask = PermissionBits.permissionBit15;
                    } else if ("\u65e5\u5386".equals(permission)) {
                        // Group label returning bits 11 and 28; the two labels after it return
                        // each of those bits alone.
                        mask = PermissionBits.permissionBit11.or(PermissionBits.permissionBit28);
                    } else if ("\u8bfb\u53d6\u65e5\u5386".equals(permission)) {
                        mask = PermissionBits.permissionBit11;
                    } else if ("\u4fee\u6539\u65e5\u5386".equals(permission)) {
                        mask = PermissionBits.permissionBit28;
                    }
                }
            }
        }
        return mask;
    }

    /**
     * Returns "" when the command is null or its "sys.app" slot is empty, but null when a name is
     * given and no installed app's label matches it, so callers see two different "not found"
     * values.
     */
    public static String getPackageNameByAppName(CommandHandler.Command command) {
        String pkg = "";
        if (command == null) {
            return pkg;
        }
        String  appName= command.slotValues.get("sys.app");
        if (!TextUtils.isEmpty(appName)) {
             pkg = null;
            PerfTraceLogger.log("getPkgNameByAppName", "读取应用软件列表");
            // Linear scan over the app list; null entries are skipped and the first app whose
            // label equals the name exactly supplies the package name.
            ArrayList<AppInfo2> infoList = AppInfoHelper.getInstance().getAppInfoList(0);
            int size = infoList.size();
            for (int i = 0; i < size; i++) {
                AppInfo2 appInfo = infoList.get(i);
                if (appInfo != null && appName.equals(appInfo.getLabel())) {
                    return appInfo.packageName;
                }
            }
        }
        return pkg;
    }

    /**
     * No-op for a null context. Acts only when the top running task's top activity is the
     * permission controller's ManagePermissionsActivity, and then asks
     * ActivityManagerEx.moveTaskByType to move that task.
     */
    public static void bringPermissionTaskToFront(Context context) {
        if (context == null) {
            return;
        }
        ActivityManager.RunningTaskInfo taskInfo = PackageHelper.getTopRunningTask(context);
        ActivityManager.RunningTaskInfo runningTaskInfo = null;
        if (taskInfo != null && "com.android.permissioncontroller".equals(taskInfo.topActivity.getPackageName()) && "com.android.permissioncontroller.permission.ui.ManagePermissionsActivity".equals(taskInfo.topActivity.getClassName())) {
            runningTaskInfo = taskInfo;
        }
        if (runningTaskInfo != null) {
            try {
                // The method is looked up by reflection, so when it is absent the resulting
                // NoSuchMethodException is logged and the call returns without moving anything.
                Method method = ActivityManagerEx.class.getMethod("moveTaskByType", new Class[]{Integer.TYPE, Integer.TYPE, Bundle.class, Integer.TYPE});
                Object[] invokeArgs = new Object[4];
                invokeArgs[0] = Integer.valueOf(taskInfo.id);
                invokeArgs[1] = Integer.valueOf(0);
                invokeArgs[2] = null;
                invokeArgs[3] = Integer.valueOf(2);
                // Invoked with a null receiver, as a static method; any failure is logged rather
                // than thrown to the caller.
                method.invoke(null, invokeArgs);
            } catch (NoSuchMethodException | SecurityException e) {
                Logger2.logError("HivoicePermHelper", "No method found for moveTaskByType:" + e.getMessage());
            } catch (IllegalAccessException | InvocationTargetException e) {
                Logger2.logError("HivoicePermHelper", "Cannot invoke moveTaskByType:" + e.getMessage());
            }
        }
    }
}
