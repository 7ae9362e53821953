/*
 * Answers a settings search request asking whether a given title should appear in search results,
 * through ContentProvider.call; every other provider operation does nothing. call takes a method
 * name and a displayed title and compares the title with localized strings in a fixed sequence of
 * groups. It stops at the first group where the title matches and that group's device, user or
 * feature condition holds. A title that matches but fails its condition does not end the search:
 * control falls into the next group. The answer is a boolean under IS_SUPPORT, or a null Bundle
 * when the request is not one this provider handles.
 */
package com.hihonor.systemmanager.settingsearch;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.comm.simcard.HsmSubscriptionManager;
import com.hihonor.systemmanager.power.ui.PowerSettingActivity;

import app.notification2.PhoneUtil;

import app.pelnotia.CommonFunction;

import app.helper.SystemHelper;

import app.applist.IsolationHelper;

import app.applist.SuperNotificationUtils;

import app.autoupdate.AutoUpdateManager;

import app.charge.RapidlyChargeUtil;

import app.charge.ReverseChargeUtil;

import app.log.HwLog2;

import app.hw.DeviceUtils;

import app.feature.DeviceFeatures;

import app.ralsano.CompatibleUtils;

import capsule.CapsuleConfig;

import device.capability.DeviceCapabilityUtils;

import device.DeviceModeUtils;

import com.hihonor.android.util.HwPCUtilsEx;

import java.util.Iterator;
import java.util.Objects;

public final class SettingSearchProvider extends ContentProvider {

    /**
     * Nothing is loaded at creation; call reads strings and device state anew on each request.
     */
    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(final Uri uri) {
        // Reports an empty MIME type for every URI, since no table data is served.
        return "";
    }

    /**
     * Insert, update, delete and query below return null or 0 without acting, so nothing can be
     * read or written through URIs; call is the only working entry point.
     */
    @Override
    public Uri insert(final Uri uri, final ContentValues values) {
        return null;
    }

    @Override
    public int update(
            final Uri uri,
            final ContentValues values,
            final String selection,
            final String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(
            final Uri uri, final String selection, final String[] selectionArgs) {
        return 0;
    }

    @Override
    public Cursor query(
            final Uri uri,
            final String[] projection,
            final String selection,
            final String[] selectionArgs,
            final String sortOrder) {
        return null;
    }

    @Override
    public final Bundle call(
            final String method,
            final String arg,
            final Bundle extras) {
        // Stays false unless a group matches, including when the context is unavailable, so that
        // case still yields a Bundle with IS_SUPPORT false.
        var result = false;
        HwLog2.infoLog("SettingSearchProvider", " call " + method);
        // A different or null method, or a null or empty title, returns null instead of a Bundle,
        // which lets the caller tell an unhandled request from a negative answer.
        if (!Objects.equals(method, "checkResIsSupportToSearch")
                || TextUtils.isEmpty(arg)) {
            return null;
        }
        HwLog2.infoLog("SettingSearchProvider", " Title " + arg);
        final var context = getContext();
        if (context != null && arg != null) {
            // && binds tighter than ||: the two super notification titles count only when that
            // feature is supported, and the startup management title only for the owner user. For
            // example, the startup management title asked by a secondary user fails here and goes
            // on to the later groups.
            if ((SuperNotificationUtils.getInstance().supported
                            && (arg.equals(
                                            context.getString(
                                                    R.string.super_notification_describe_title))
                                    || arg.equals(
                                            context.getString(R.string.super_notification_title)))
                    || arg.equals(context.getString(R.string.startup_management_title))
                            && DeviceModeUtils.isOwnerUser())) {
                result = true;
            } else {
                // The Settings app supplies its app info label and summary through this call; a
                // null reply, or a missing key, makes the comparison below pit a non-empty title
                // against null, which is false.
                final var resources =
                        context.getContentResolver()
                                .call(
                                        "com.android.settings.open_to_externalapps",
                                        "getResourcesFromSettings",
                                        null,
                                        null);
                // Set by any of these five titles with no further condition, not only by the auto
                // clean title.
                var startAutoClean = (Objects.equals(arg,
                        (resources != null
                                ? resources.getString("APP_INFO_LABEL")
                                : null))
                        || Objects.equals(arg,
                        resources != null
                                ? resources.getString("APP_INFO_SUMMARY")
                                : null)
                        || Objects.equals(arg,
                        context.getString(R.string.intelligent_maintenance_title))
                        || Objects.equals(arg,
                        context.getString(R.string.title_auto_clean))
                        || Objects.equals(arg,
                        context.getString(R.string.list_cleanup_setting)));
                if (!startAutoClean) {
                    // The virus scan title counts only when an ANTI_VIRUS operation is registered
                    // with the update manager and virus features are not hidden.
                    if (arg.equals(context.getString(R.string.title_network_virus_scan))
                            && AutoUpdateManager.InstanceHolder.instance.getOperation("ANTI_VIRUS")
                                    != null
                            && !SystemHelper.isHideVirus()) {
                        HwLog2.infoLog("SettingSearchProvider", "network virus scan exist");
                        startAutoClean = true;
                    }
                }
                if (startAutoClean) {
                    result = true;
                } else {
                    // Data group: the mobile data title matches outright, the smart data saver
                    // title needs an unrestricted device and the owner user, the main network app
                    // title needs the owner user, and the traffic ranking title needs an
                    // unrestricted device.
                    var notStartDataWarning = false;
                    if (!arg.equals(
                            context.getString(R.string.systemmanager_module_title_mobiledata))) {
                        // Once a title is recognised in this chain its condition alone decides;
                        // the later titles in the chain are not tried.
                        if (arg.equals(context.getString(R.string.smart_data_saver_mode))) {
                            if (!DeviceCapabilityUtils.isCapabilityLimited()
                                    && CommonFunction.isCurrentUserOwner()) {
                                notStartDataWarning = true;
                            }
                        } else if (arg.equals(
                                context.getString(R.string.net_assistant_main_net_app_title))) {
                            notStartDataWarning = CommonFunction.isCurrentUserOwner();
                        } else if (arg.equals(
                                        context.getString(
                                                R.string.str_traffic_ranking_list_title))
                                && !DeviceCapabilityUtils.isCapabilityLimited()) {
                            notStartDataWarning = true;
                        }
                    } else {
                        notStartDataWarning = true;
                    }
                    if (!notStartDataWarning) {
                        // Power group: the oversea optimizer and power management titles match
                        // outright, and each other title carries its own condition.
                        var startOptimizePower = false;
                        if (!arg.equals(context.getString(R.string.optimizer_name_oversea))
                                && !arg.equals(context.getString(R.string.power_management_title))) {
                            if (arg.equals(context.getString(R.string.power_battery_percentage_title))) {
                                // Battery percentage is not offered while in PC cast mode.
                                if (!HwPCUtilsEx.isPcCastMode()) {
                                    startOptimizePower = true;
                                }
                            } else if (arg.equals(context.getString(R.string.wrc_switch_name))) {
                                startOptimizePower =
                                        ReverseChargeUtil.isReverseChargeSupported(context);
                            } else if (arg.equals(context.getString(R.string.performance_title))) {
                                startOptimizePower = DeviceFeatures.isPerformanceDevice();
                            } else if (arg.equals(
                                            context.getString(R.string.power_low_power_mode_name))) {
                                // The low power mode and save mode titles both need only the owner
                                // user.
                                if (PhoneUtil.checkCurrentUserOwner(false)) {
                                    final int lowPowerModeValue = DeviceUtils.defaultLowPowerModeValue;
                                    startOptimizePower = true;
                                }
                            } else if (arg.equals(
                                    context.getString(R.string.power_battery_history_des))) {
                                startOptimizePower = PhoneUtil.checkCurrentUserOwner(false);
                            } else if (arg.equals(
                                            context.getString(R.string.consume_detail_button_new))) {
                                // These two titles use opposite hardware power rank conditions, so
                                // an owner user gets exactly one of the detailed consumption and
                                // consumption rank titles.
                                startOptimizePower = PhoneUtil.checkCurrentUserOwner(false)
                                        && DeviceUtils.isHardwarePowerRankEnabled();
                            } else if (arg.equals(context.getString(R.string.consume_value_rank))) {
                                startOptimizePower = PhoneUtil.checkCurrentUserOwner(false)
                                        && !DeviceUtils.isHardwarePowerRankEnabled();
                            } else if (arg.equals(
                                            context.getString(R.string.super_power_saving_title))) {
                                startOptimizePower = PhoneUtil.checkCurrentUserOwner(false)
                                        && !DeviceUtils.isDeviceLimited();
                            } else if (arg.equals(context.getString(R.string.save_mode))) {
                                if (PhoneUtil.checkCurrentUserOwner(false)) {
                                    final int lowPowerModeValue = DeviceUtils.defaultLowPowerModeValue;
                                    startOptimizePower = true;
                                }
                            } else if (arg.equals(
                                            context.getString(R.string.rapidly_charge_title))
                                    && RapidlyChargeUtil.getInstance().getSwitchState(context)
                                            != 2) {
                                startOptimizePower = true;
                            }
                        } else {
                            startOptimizePower = true;
                        }

                        if (!startOptimizePower) {
                            var checkFlow = false;
                            // Flow group, owner user only. In PC cast mode or on a capability
                            // limited device it logs and matches nothing, so the title falls
                            // through to the notification group.
                            if (CommonFunction.isCurrentUserOwner()) {
                                if (HwPCUtilsEx.isPcCastMode()
                                        || DeviceCapabilityUtils.isCapabilityLimited()) {
                                    HwLog2.infoLog(
                                            "SettingSearchProvider",
                                            "getRawDataToIndex in pc mode or wifi only mode!");
                                } else if (arg.equals(context.getString(R.string.flow_display_title))) {
                                    // Flow display depends only on isNotOptb156 being false.
                                    checkFlow = !SystemHelper.isNotOptb156();
                                } else if (arg.equals(
                                        context.getString(
                                                R.string.net_assistant_package_setting))) {
                                    // The package setting and overage notice titles also need at
                                    // least one subscription reported by the subscription manager.
                                    checkFlow =
                                            !(SystemHelper.isNotOptb156()
                                                    || HsmSubscriptionManager.getSubscriptionInfoList().size() == 0);
                                } else if (arg.equals(
                                        context.getString(
                                                R.string.net_assistant_flowexcess_notify_title))) {
                                    checkFlow =
                                            !(SystemHelper.isNotOptb156()
                                                    || HsmSubscriptionManager.getSubscriptionInfoList().size() == 0);
                                } else {
                                    // The lock screen and more data usage titles match whenever
                                    // the owner and mode checks above pass.
                                    checkFlow = arg.equals(
                                                context.getString(
                                                        R.string
                                                                .content_lockscreen_notify_settings))
                                        || arg.equals(
                                                context.getString(
                                                        R.string
                                                                .net_assistant_more_data_usage_setting_title));
                                }
                            }

                            if (!checkFlow) {
                                var checkNotification = false;
                                // The notification group has no owner check, unlike the flow and
                                // power groups around it.
                                if (arg.equals(
                                                context.getString(
                                                        R
                                                                .string
                                                                .systemmanager_module_title_notification))
                                        || arg.equals(
                                                context.getString(
                                                        R.string.notification_desktop_icon_cornner))
                                        || arg.equals(
                                                context.getString(
                                                        R.string
                                                                .notification_all_channel_setting_batch_settings))) {
                                    checkNotification = true;
                                } else if (arg.equals(
                                        context
                                                .getString(
                                                        R.string
                                                                .notification_lock_screen_switch_title_new))) {
                                    checkNotification = IsolationHelper.isLockNotiSimplify();
                                } else if (arg.equals(
                                        context.getString(R.string.notification_lock_screen_title))) {
                                    checkNotification = true;
                                } else if (arg.equals(
                                        context.getString(
                                                R.string
                                                        .notification_center_pref_areamail_notification_settings_title))) {
                                    // Shown only when the global setting isshow_areamail_settings
                                    // holds exactly the string true; a missing setting gives null
                                    // and fails.
                                    checkNotification =
                                            Objects.equals("true",
                                                    Settings.Global.getString(
                                                            context.getContentResolver(),
                                                            "isshow_areamail_settings"));
                                } else if (arg.equals(context.getString(R.string.pure_mode))
                                        || arg.equals(
                                                context.getString(
                                                        R.string.notification_label_display))
                                        || arg.equals(
                                                context.getString(
                                                        R.string.operator_name_display))
                                        || arg.equals(
                                                context.getString(
                                                        R.string.realtime_network_speed_display))
                                        || arg.equals(
                                                context.getString(R.string.notification_status_bar))
                                        || arg.equals(
                                                context.getString(
                                                        R.string.notification_tips_on_screen))) {
                                    checkNotification = true;
                                } else if (CapsuleConfig.isCapsuleSupported) {
                                    if (Objects.equals(
                                            context.getString(R.string.capsule_tile), arg)) {
                                        checkNotification = true;
                                    } else if (!Objects.equals(
                                            context.getString(
                                                    R.string.capsule_yoyo_title),
                                            arg)) {
                                        Iterator<CapsuleConfig.SystemServiceCapsuleDataBean> iterator =
                                                CapsuleConfig.systemServiceCapsules.iterator();
                                        while (iterator.hasNext()) {
                                            CapsuleConfig.SystemServiceCapsuleDataBean bean =
                                                    iterator.next();
                                            // The first capsule whose title string equals the
                                            // argument decides, by whether its dbKey package is
                                            // installed; break stops the scan, so a later capsule
                                            // with the same title is ignored.
                                            if (Objects.equals(
                                                    context.getString(bean.titleId), arg)) {
                                                checkNotification =
                                                        CapsuleConfig.CapsuleUtils
                                                                .isPackageInstalled(
                                                                        context, bean.dbKey);
                                                break;
                                            }
                                        }
                                    }
                                }

                                if (!checkNotification) {
                                    var checkPower = false;
                                    // Last group, owner user only; if nothing here matches, result
                                    // stays false.
                                    if (CommonFunction.isCurrentUserOwner()) {
                                        if (Objects.equals(
                                                arg,
                                                context.getString(
                                                        R.string
                                                                .consumption_hint_title))) {
                                            // Reads a static flag of the power settings screen, so
                                            // the answer follows whatever that flag holds when the
                                            // call arrives.
                                            checkPower = PowerSettingActivity.showConsumptionHint;
                                        } else if (Objects.equals(
                                                        arg,
                                                        context.getString(
                                                                R.string
                                                                        .power_setting_network_sleep_preference_title))
                                                || Objects.equals(
                                                        arg,
                                                        context.getString(
                                                                R.string
                                                                        .more_battery_setting_title))) {
                                            checkPower = true;
                                        } else if (Objects.equals(
                                                        arg,
                                                        context.getString(
                                                                R.string.asw_switch_title))
                                                || Objects.equals(
                                                        arg,
                                                        context.getString(
                                                                R
                                                                        .string
                                                                        .smart_charge_peak_capability_title))) {
                                            // Both titles depend on the same feature check for
                                            // this context.
                                            checkPower = CompatibleUtils
                                                    .isRalsaNoFeatureEnabled(
                                                            context);
                                        }
                                    }
                                    if (checkPower) {
                                        result = true;
                                    }
                                } else {
                                    result = true;
                                }
                            } else {
                                result = true;
                            }
                        } else {
                            result = true;
                        }
                    } else {
                        result = true;
                    }
                }
            }
        }

        // Every handled request, matched or not, gets a new Bundle with IS_SUPPORT set.
        HwLog2.infoLog("SettingSearchProvider", "isShow " + result);
        final var bundle = new Bundle();
        bundle.putBoolean("IS_SUPPORT", result);
        return bundle;
    }
}
