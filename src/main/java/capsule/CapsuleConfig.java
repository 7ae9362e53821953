/*
 * Holds process-wide capsule settings fixed at class initialization. A static block reads the
 * capsule support mode from a system property and derives a support flag from it and the device
 * check. Constant tables list the system-service capsules and the drawables for each mode and
 * device form. CapsuleUtils offers stateless lookups over these constants: getDrawableList picks
 * the drawable pair for the current mode and screen form, and the other helpers check whether a
 * package is installed and read the settings string of switched-off packages. The two value
 * classes compare and hash by every field.
 */
package capsule;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import appinfo.AppInfoHelper;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.systemmanager.R;

import device.DeviceModeUtils;

import app.helper.AuthorizeManager;
import app.helper.LogUtil;

import app.log.HwLog2;

import collections.impl.MapUtils;
import app.feature2.ScreenUtilsKt;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;
import java.util.Map;
import java.util.Set;

public final class CapsuleConfig {
    /**
     * Raw value of the support property, 0 when unset. It is stored even when it is outside 1 and
     * 2, so it only means something once isCapsuleSupported is true.
     */
    public static final int supportMode;
    /**
     * True only for a supported device whose mode is 1 or 2; getDrawableList checks it before any
     * table lookup.
     */
    public static final boolean isCapsuleSupported;
    /**
     * Four fixed service capsules, each giving a title string, the service's package name as dbKey
     * and a preference key equal to the title's resource name. Set membership relies on the bean's
     * field-wise equals.
     */
    public static final Set<SystemServiceCapsuleDataBean> systemServiceCapsules = kotlin.collections.SetsKt.setOf(new SystemServiceCapsuleDataBean[]{new SystemServiceCapsuleDataBean(R.string.capsule_audio_record_service, "com.hihonor.soundrecorder", "capsule_audio_record_service"), new SystemServiceCapsuleDataBean(R.string.capsule_media_player_service, "com.android.systemui", "capsule_media_player_service"), new SystemServiceCapsuleDataBean(R.string.capsule_clock_service, "com.hihonor.deskclock", "capsule_clock_service"), new SystemServiceCapsuleDataBean(R.string.capsule_video_beauty_service, "com.hihonor.cameraextension", "capsule_video_beauty_service")});
    // Capsule drawables keyed by support mode (1 immersive, 2 color), then by device form
    public static final Map<Integer, Map<String, List<Integer>>> drawablesByMode = MapUtils.mapOf(kotlin.TuplesKt.to(1,
            MapUtils.mapOf(kotlin.TuplesKt.to("pad",
            kotlin.collections.ArraysKt.asList(new Integer[]{R.drawable.capsule_pad_immersive, R.drawable.capsule_pad_immersive_expand})),
            kotlin.TuplesKt.to("fold_expand",
            kotlin.collections.ArraysKt.asList(new Integer[]{R.drawable.capsule_folder_immersive, R.drawable.capsule_folder_immersive_expand})),
            kotlin.TuplesKt.to("default",
            kotlin.collections.ArraysKt.asList(new Integer[]{R.drawable.capsule_phone_immersive, R.drawable.capsule_phone_immersive_expand})))),
            kotlin.TuplesKt.to(2,
            MapUtils.mapOf(kotlin.TuplesKt.to("pad",
            kotlin.collections.ArraysKt.asList(new Integer[]{R.drawable.capsule_pad_color, R.drawable.capsule_pad_color_expand})),
            kotlin.TuplesKt.to("fold_expand",
            kotlin.collections.ArraysKt.asList(new Integer[]{R.drawable.capsule_folder_color, R.drawable.capsule_folder_color_expand})),
            kotlin.TuplesKt.to("default",
            kotlin.collections.ArraysKt.asList(new Integer[]{R.drawable.capsule_phone_color, R.drawable.capsule_phone_color_expand})))));
    /**
     * Shared instance. The int constructor only chains to the no-argument one and every helper is
     * static, so the instance carries no state.
     */
    public static final CapsuleUtils utils = new CapsuleUtils(0);

    public static final class CapsuleUtils {
        public CapsuleUtils() {
        }

        /**
         * Answers from AppInfoHelper when the authorize policy status is on; otherwise asks
         * PackageManager directly and maps NameNotFoundException to false.
         */
        public static boolean isPackageInstalled(Context context, String packageName) {
            if (AuthorizeManager.getInstance().getPolicyStatus()) {
                return AppInfoHelper.getInstance().isInstalled(packageName);
            }
            try {
                if (context.getPackageManager().getPackageInfo(packageName, 0) != null) {
                    return true;
                }
                return false;
            } catch (PackageManager.NameNotFoundException unused) {
                return false;
            }
        }

        /**
         * Returns the raw capsule_off_pkgs system setting without parsing it; an absent setting
         * yields an empty string, never null.
         */
        public static String getCapsuleOffPackages(Context context) {
            String offPackages = Settings.System.getString(context.getContentResolver(), "capsule_off_pkgs");
            return offPackages == null ? "" : offPackages;
        }

        /**
         * Example: supportMode 2 on a device that is not a tablet but uses tablet layout gives
         * form fold_expand and the list [capsule_folder_color, capsule_folder_color_expand]. Each
         * list holds a base drawable followed by its _expand variant.
         */
        public static List getDrawableList() {
            if (!isCapsuleSupported) {
                HwLog2.errorLog("CapsuleViewModel", "getDrawableList: unsupported capsule");
                return kotlin.collections.CollectionsKt.emptyList();
            }
            // Tablet is tested first, so a device reporting both tablet and tablet layout maps to
            // pad.
            String form = ScreenUtilsKt.isTablet() ? "pad" : ScreenUtilsKt.isTabletLayout() ? "fold_expand" : "default";
            Map<String, List<Integer>> drawablesByForm = drawablesByMode.get(supportMode);
            List list;
            if (drawablesByForm != null) {
                list = drawablesByForm.get(form);
                if (list != null) {
                    return list;
                }
            }
            // A missing mode or form entry falls back to kotlin.collections.CollectionsKt.emptyList(), the same value returned when
            // capsules are unsupported.
            list = kotlin.collections.CollectionsKt.emptyList();
            return list;
        }

        public CapsuleUtils(int ignored) {
            this();
        }
    }

    static {
        boolean supported;
        // Read once during class initialization, so a later property change is not seen until the
        // process restarts. An unset property gives 0, which counts as unsupported.
        int mode = SystemPropertiesEx.getInt("msc.dynamic_display.capsule_support", 0);
        supportMode = mode;
        // For example, mode 3 on a supported device leaves the flag false while supportMode keeps
        // 3.
        if (DeviceModeUtils.isSupportedDevice() && (mode == 1 || mode == 2)) {
            supported = true;
        } else {
            supported = false;
        }
        isCapsuleSupported = supported;
    }

    /**
     * Immutable description of one system-service capsule; equals compares dbKey and preferenceKey
     * null-safely, plus titleId.
     */
    public static final class SystemServiceCapsuleDataBean {
        public final String dbKey;
        public final String preferenceKey;
        public final int titleId;

        public SystemServiceCapsuleDataBean(int titleId, String dbKey, String preferenceKey) {
            this.dbKey = dbKey;
            this.preferenceKey = preferenceKey;
            this.titleId = titleId;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof SystemServiceCapsuleDataBean)) {
                return false;
            }
            SystemServiceCapsuleDataBean systemServiceCapsuleDataBean = (SystemServiceCapsuleDataBean) other;
            if (!Intrinsics.areEqual(this.dbKey, systemServiceCapsuleDataBean.dbKey)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.preferenceKey, systemServiceCapsuleDataBean.preferenceKey)) {
                return false;
            }
            if (this.titleId == systemServiceCapsuleDataBean.titleId) {
                return true;
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Mixes the fields as (dbKey.hashCode() * 31 + preferenceKey.hashCode()) * 31 +
            // titleId, the same fields equals compares, so equal beans hash alike.
            return Integer.hashCode(this.titleId) + ((this.preferenceKey.hashCode() + (this.dbKey.hashCode() * 31)) * 31);
        }

        @Override
        public String toString() {
            StringBuilder builder = LogUtil.newBuilder("SystemServiceCapsuleDataBean(dbKey=");
            builder.append(this.dbKey);
            builder.append(", preferenceKey=");
            builder.append(this.preferenceKey);
            builder.append(", titleId=");
            return builder.append(this.titleId).append(')').toString();
        }
    }

    /**
     * Immutable state of one service capsule's switch: its preference key, whether it is on and
     * whether it should be shown. All three fields take part in equals and hashCode.
     */
    public static final class SystemServiceCapsuleEntry {
        public final String preferenceKey;
        public final boolean isOpen;
        public final boolean shouldShow;

        public SystemServiceCapsuleEntry(String preferenceKey, boolean isOpen, boolean shouldShow) {
            // Rejects a null key before any field is set.
            Intrinsics.checkNotNullParameter(preferenceKey, "preferenceKey");
            this.preferenceKey = preferenceKey;
            this.isOpen = isOpen;
            this.shouldShow = shouldShow;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof SystemServiceCapsuleEntry)) {
                return false;
            }
            SystemServiceCapsuleEntry systemServiceCapsuleEntry = (SystemServiceCapsuleEntry) other;
            if (!Intrinsics.areEqual(this.preferenceKey, systemServiceCapsuleEntry.preferenceKey)) {
                return false;
            }
            if (this.isOpen != systemServiceCapsuleEntry.isOpen) {
                return false;
            }
            if (this.shouldShow == systemServiceCapsuleEntry.shouldShow) {
                return true;
            }
            return false;
        }

        @Override
        public int hashCode() {
            int hashCode = this.preferenceKey.hashCode() * 31;
            int open = this.isOpen ? 1 : 0;
            // Booleans count as 1 or 0, so key hash h, isOpen true and shouldShow false give (h *
            // 31 + 1) * 31.
            int result = (hashCode + (open != 0 ? 1 : open)) * 31;
            int show = this.shouldShow ? 1 : 0;
            return result + (show == 0 ? show : 1);
        }

        @Override
        public String toString() {
            StringBuilder builder = LogUtil.newBuilder("SystemServiceCapsuleEntry(preferenceKey=");
            builder.append(this.preferenceKey);
            builder.append(", isOpen=");
            builder.append(this.isOpen);
            builder.append(", shouldShow=");
            builder.append(this.shouldShow);
            builder.append(')');
            return builder.toString();
        }
    }
}
