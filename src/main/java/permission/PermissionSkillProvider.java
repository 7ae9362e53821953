/*
 * Turns voice-assistant commands for the permission manager skill into screens to open and, for
 * grant or revoke commands, into permission changes. createHandler checks the skill id, picks one
 * of four ParamJumpProvider subclasses by the command's intent string and wraps it in a
 * ParamJumpCommandHandler. Each provider reads the command in onHandled and stores what it found
 * in fields. createIntent and createResult then build the launch Intent and the spoken reply from
 * those fields, so they see nothing until onHandled has run. PermissionToggleAction wraps a
 * PermissionAppDetailAction, reusing its screen and reply and adding the permission change.
 */
package permission;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.context2.SystemUtils;
import appinfo.AppInfo2;
import appinfo.AppInfoHelper;
import com.hihonor.android.content.IntentExEx;
import com.hihonor.securitycenter.permission.ui.activity.MainActivity;

import config.AppFeatureConfigs;
import security.permission.factory.PermissionItemsFactory;
import voice.interaction.CommandHandler;
import voice.interaction.CommandRegistry;
import voice.interaction.ParamJumpCommandHandler;
import app.permission.item.GroupPermItem;
import app.permission.item.SinglePermItem;
import app.log2.Logger2;
import app.permission.model.PermissionBits;
import app.permission.model.PermissionGroups;
import app.stat.StatParams;
import app.risk.MaliciousAppManager;
import stat.client.NorleLor;
import app.permission.util.PermissionUtils;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Optional;

/**
 * 权限管理语音助手技能授权提供者.
 *
 */
public final class PermissionSkillProvider implements CommandRegistry.CommandProvider {
    /**
     * Returns the same skill id that createHandler requires on every command it accepts.
     */
    @Override
    public final String getName() {
        return "hihonor.permission.manager";
    }

    @Override
    public final ParamJumpCommandHandler createHandler(CommandHandler.Command command) {
        // Every provider built below gets the application context, not a caller-supplied one.
        Context context = SystemUtils.appContext;

        ParamJumpCommandHandler.ParamJumpProvider action = null;
        // A command for another skill id, or one with an empty intent, skips dispatch and yields
        // null with no warning logged.
        if ("hihonor.permission.manager".equals(command.skillId) && !TextUtils.isEmpty(command.intent)) {
            String intent = command.intent;
            if ("catAllPermsSetting".equals(intent)) {
                action = new PermissionSettingsAction(command, context);
            } else if ("grantPermForApp".equals(intent)) {
                // Grant and revoke both build a detail action to resolve the package and show its
                // screen; the boolean passed to PermissionToggleAction alone picks the direction.
                PermissionAppDetailAction permDetailAction = new PermissionAppDetailAction(command, context);
                action = new PermissionToggleAction(permDetailAction, context, true);
            } else if ("revokePermForApp".equals(intent)) {
                PermissionAppDetailAction permDetailAction = new PermissionAppDetailAction(command, context);
                action = new PermissionToggleAction(permDetailAction, context, false);
            }

            // The second lookup runs only when the first chain matched nothing, so each intent
            // string maps to at most one provider.
            if (action == null) {
                if ("catPermsForSingleApp".equals(intent)) {
                    action = new PermissionAppDetailAction(command, context);
                } else if ("catAppsForSinglePerm".equals(intent)) {
                    action = new PermissionAppsAction(command, context);
                }
            }

            // A warning is logged only when the skill id matched but the intent string is none of
            // the five known ones.
            if (action == null) {
                Logger2.logWarning("PermissionSkillProvider", "Can not find action : " + command.intent);
            }
        }

        if (action != null) {
            return new ParamJumpCommandHandler(context, action);
        } else {
            // Null tells the caller that no handler exists for this command.
            return null;
        }
    }

    /**
     * 权限设置主页.
     *
     */
    public static final class PermissionSettingsAction extends ParamJumpCommandHandler.ParamJumpProvider {
        public Context context;

        public PermissionSettingsAction(CommandHandler.Command command, Context context) {
            super(command);
            this.context = context;
        }

        @Override
        @Nullable
        public final Intent createIntent() {
            // Opens this app's MainActivity and passes a fixed value under extra_setting_key.
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("extra_setting_key", "HiVoiceCallService");
            return intent;
        }

        @NonNull
        @Override
        public final CommandHandler.InteractionResult createResult() {
            CommandHandler.InteractionResult resultInfo = new CommandHandler.InteractionResult();
            // This action has no lookup that can fail, so the error code is always 0.
            resultInfo.errorCode = 0;
            resultInfo.responseText = "";
            resultInfo.ttsText = "\u8bf7\u67e5\u770b";

            return resultInfo;
        }

        @Override
        public final void onHandled() {
            // Passes event id 2002 with the command's skill id and intent to
            // NorleLor.statEventValues.
            NorleLor.statEventValues(2002,
                    StatParams.constructParams(
                            "skillId", command.skillId,
                            "intent", command.intent
                    )
            );
        }
    }

    /**
     * 特定应用的权限设置.
     *
     */
    public static final class PermissionAppDetailAction extends ParamJumpCommandHandler.ParamJumpProvider {
        public Context context;
        /**
         * Stays null until onHandled resolves it from the command; it stays empty when no app
         * matches the spoken name.
         */
        public String packageName = null;

        public PermissionAppDetailAction(CommandHandler.Command command, Context context) {
            super(command);
            this.context = context;
        }

        @Override
        @Nullable
        public final Intent createIntent() {
            Intent intent = null;
            // With no package, the method returns null and neither records an event nor moves any
            // task.
            if (!TextUtils.isEmpty(packageName)) {
                intent = new Intent(IntentExEx.getActionManageAppPermissions());
                // CLEAR_TASK together with NEW_TASK starts the screen in a fresh task and clears
                // whatever that task held before.
                int flag = (Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setFlags(flag);
                intent.putExtra(Intent.EXTRA_PACKAGE_NAME, packageName);
                intent.putExtra("hideInfoButton", true);
                // Pins the intent to the platform permission controller package, so only that
                // package can handle the action.
                intent.setPackage("com.android.permissioncontroller");
                // Both the event (id 2003) and bringPermissionTaskToFront run again on every
                // createIntent call that has a package.
                NorleLor.statEventValues(2003,
                        StatParams.constructParams(
                                "skillId", getCommand().getSkillId(),
                                "intent", getCommand().getIntent(),
                                "package_name", packageName
                        )
                );
                PermissionHelper.bringPermissionTaskToFront(context);
            }

            return intent;
        }

        @NonNull
        @Override
        public final CommandHandler.InteractionResult createResult() {
            boolean open = !TextUtils.isEmpty(packageName);
            CommandHandler.InteractionResult resultInfo = new CommandHandler.InteractionResult();
            // Error code 0 with the first reply when a package was found, otherwise 1 with the
            // not-found reply.
            resultInfo.errorCode = open ? 0 : 1;
            resultInfo.responseText = "";
            resultInfo.ttsText = open ? "\u8bf7\u67e5\u770b"
                    : "\u672a\u627e\u5230\u8be5\u5e94\u7528";

            return resultInfo;
        }

        /**
         * Resolves the package name that createIntent and createResult read.
         */
        @Override
        public final void onHandled() {
            // 获取packageName
            packageName = PermissionHelper.getPackageNameByAppName(command);
        }
    }

    /**
     * 拥有特定权限的应用.
     *
     */
    public static final class PermissionAppsAction extends ParamJumpCommandHandler.ParamJumpProvider {
        public final Context context;
        /**
         * Starts as the empty mask, so until onHandled runs, createIntent returns null and
         * createResult reports failure.
         */
        public BigInteger permission = PermissionHelper.emptyMask;
        /**
         * Set in onHandled. When true, it blocks the intent and forces the not-found reply, even
         * when the mask itself is valid.
         */
        public boolean notFound = false;

        public PermissionAppsAction(CommandHandler.Command command, Context context) {
            super(command);
            this.context = context;
        }

        @Override
        @Nullable
        public final Intent createIntent() {
            Intent intent = null;
            // An intent is built only for a non-empty mask that was not marked as not found.
            if (!PermissionHelper.emptyMask.equals(permission) && !notFound) {

                PermissionItemsFactory permissionItemsFactory = new PermissionItemsFactory(context);
                // Fills the factory's groupItems and childItems maps, which the lookups below read
                // by permission mask.
                permissionItemsFactory.createItemList(4);

                final BigInteger keyPermission = permission;
                // A group item wins. The child map is read only when no group item exists for the
                // mask, so a group item without a listener leaves the intent null.
                GroupPermItem groupItem = (GroupPermItem) permissionItemsFactory.groupItems.get(keyPermission);
                if (groupItem != null) {
                    GroupPermItem.GroupClickListener groupListener = groupItem.listener;
                    if (groupListener != null) {
                        intent = groupListener.buildIntent();
                    }
                } else {
                    SinglePermItem childItem = (SinglePermItem) permissionItemsFactory.childItems.get(permission);
                    if (childItem != null) {
                        SinglePermItem.ClickListener childListener = childItem.clickListener;
                        if (childListener != null) {
                            intent = childListener.buildIntent();
                        }
                    }
                }

                if (intent != null) {
                    // setFlags replaces any flags that buildIntent set with CLEAR_TOP and
                    // SINGLE_TOP, and the hiVoice extra is added.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("hiVoice", true);
                }
                // The event (id 2004) with the mask as text is recorded whenever the guard passed,
                // even when no item matched and the intent is null.
                NorleLor.statEventValues(2004,
                        StatParams.constructParams(
                                "skillId", command.skillId,
                                "intent", command.intent,
                                "permission_name", "" + permission
                        )
                );
            }

            return intent;
        }

        @NonNull
        @Override
        public final CommandHandler.InteractionResult createResult() {
            // notFound takes precedence: error 1 and the not-found reply, whatever the mask holds.
            if (notFound) {
                CommandHandler.InteractionResult resultInfo = new CommandHandler.InteractionResult();
                resultInfo.errorCode = 1;
                resultInfo.responseText = "";
                resultInfo.ttsText = "\u672a\u627e\u5230\u8be5\u6743\u9650";
                return resultInfo;
            }
            // Error 0 only for a non-empty mask; the empty mask from a null command or an unknown
            // label gives error 1 with the same not-found reply.
            boolean open = !PermissionHelper.emptyMask.equals(permission);
            CommandHandler.InteractionResult resultInfo = new CommandHandler.InteractionResult();
            resultInfo.errorCode = open ? 0 : 1;
            resultInfo.ttsText = open ? "\u8bf7\u67e5\u770b"
                    : "\u672a\u627e\u5230\u8be5\u6743\u9650";
            resultInfo.responseText = "";

            return resultInfo;
        }

        /**
         * A null command yields the empty mask. Otherwise the mask comes from the permission
         * slot's label.
         */
        @Override
        public final void onHandled() {
            // 在这里获取permission & notFound
            // 获取权限
            permission = (null == command)
                    ? PermissionHelper.emptyMask
                    : PermissionHelper.getPermissionMask(command.slotValues.get("permission"));

            // 功能开关打开时，以下权限视为未找到
            notFound = AppFeatureConfigs.IS_VOICE_ASSISTANT_SUPPORTED &&
                    (PermissionGroups.compareToZero(permission.and(PermissionHelper.contactsMask)) != 0 ||
                            PermissionGroups.compareToZero(permission.and(PermissionHelper.smsMask)) != 0 ||
                            PermissionGroups.compareToZero(permission.and(PermissionHelper.callLogMask)) != 0
                            || permission.equals(PermissionBits.permissionBit20)
                            || permission.equals(PermissionBits.permissionBit13)
                    );
        }
    }

    /**
     * 开启或关闭特定应用的特定权限.
     *
     */
    public static final class PermissionToggleAction extends ParamJumpCommandHandler.ParamJumpProvider {
        public Context context;
        public boolean grant;
        /**
         * isSystemApp, isRiskyApp and changed start false and are set only in onHandled. changed
         * is only ever set to true, never reset.
         */
        public boolean isSystemApp;
        public boolean isRiskyApp;
        public boolean changed;
        /**
         * Supplies the screen and base reply. It is always a PermissionAppDetailAction and shares
         * its command with this action.
         */
        public ParamJumpCommandHandler.ParamJumpProvider delegate;

        public PermissionToggleAction(PermissionAppDetailAction delegate, Context context, boolean grant) {
            super(delegate.command);
            this.delegate = delegate;
            this.context = context;
            this.grant = grant;
        }

        @Override
        @Nullable
        public final Intent createIntent() {
            // The screen is the app's permission page from the delegate, whether or not a
            // permission changed.
            return delegate.createIntent();
        }

        @NonNull
        @Override
        public final CommandHandler.InteractionResult createResult() {
            // A delegate failure, where no package was found, is returned unchanged, with no
            // toggle-specific text.
            CommandHandler.InteractionResult resultInfo = delegate.createResult();
            if (resultInfo.errorCode != 0) {
                return resultInfo;
            }

            // A risky app takes precedence over a system app; either one replaces the reply with a
            // prompt to act by hand.
            if (isRiskyApp) {
                resultInfo.ttsText = "\u98ce\u9669\u5e94\u7528\uff0c\u8bf7\u624b\u52a8\u64cd\u4f5c";
            } else if (isSystemApp) {
                resultInfo.ttsText = "\u7cfb\u7edf\u5e94\u7528\uff0c\u8bf7\u624b\u52a8\u64cd\u4f5c";
            } else {
                // When nothing changed, the delegate's plain reply is kept, for example for an
                // unknown label or a phone or SMS label blocked by the feature flag.
                if (!changed) {
                    return resultInfo;
                }

                if (grant) {
                    resultInfo.ttsText = "\u5df2\u6253\u5f00";
                } else {
                    resultInfo.ttsText = "\u5df2\u5173\u95ed";
                }
            }
            return resultInfo;
        }

        @Override
        public final void onHandled() {
            // The delegate runs first so that its packageName is set for createIntent and
            // createResult.
            delegate.onHandled();

            // Resolves the package again for this action's own use. The variable holds a package
            // name, not a display label.
            String appName = PermissionHelper.getPackageNameByAppName(command);
            if (TextUtils.isEmpty(appName)) {
                return;
            }
            // Any match in the risky-app query stops here, before the system check, so isSystemApp
            // stays false and nothing is changed.
            isRiskyApp = !MaliciousAppManager.getInstance().queryMaliAppInfoByPkg(1, appName).isEmpty();
            if (isRiskyApp) {
                return;
            }
            AppInfo2 appInfo = AppInfoHelper.getInstance().getAppInfo(8192, appName);
            // 系统应用（非更新过的系统应用）不做修改
            isSystemApp = null != appInfo
                    && (appInfo.flags & 1) != 0
                    && !appInfo.isUpdatedSystemApp();
            if (isSystemApp) {
                return;
            }

            // The spoken permission label picks both the runtime permission names below and the
            // mask used for the mode change.
            String label = command.slotValues.get("permission");
            if (TextUtils.isEmpty(label)) {
                return;
            }

            // The labels are distinct string constants, so a label matches at most one branch
            // across all the if chains. This list collects phone, call log and SMS permissions; an
            // unmatched label leaves both lists empty.
            ArrayList<String> phoneAndSmsPermission = new ArrayList<>(10);
            if ("\u7535\u8bdd".equals(label)) {
                phoneAndSmsPermission.add(Manifest.permission.CALL_PHONE);
                phoneAndSmsPermission.add(Manifest.permission.READ_PHONE_STATE);
                phoneAndSmsPermission.add("com.android.voicemail.permission.ADD_VOICEMAIL");
                phoneAndSmsPermission.add(Manifest.permission.USE_SIP);
                phoneAndSmsPermission.add(Manifest.permission.ANSWER_PHONE_CALLS);
                phoneAndSmsPermission.add(Manifest.permission.READ_PHONE_NUMBERS);
            } else if ("\u8bbe\u5907\u4fe1\u606f".equals(label)) {
                phoneAndSmsPermission.add(Manifest.permission.READ_PHONE_STATE);
            } else if ("\u62e8\u6253\u7535\u8bdd".equals(label)
                    || "\u4f7f\u7528\u547c\u53eb\u8f6c\u79fb".equals(label)) {
                phoneAndSmsPermission.add(Manifest.permission.CALL_PHONE);
            }
            if ("\u901a\u8bdd\u8bb0\u5f55".equals(label)) {
                phoneAndSmsPermission.add(Manifest.permission.READ_CALL_LOG);
                phoneAndSmsPermission.add(Manifest.permission.WRITE_CALL_LOG);
                phoneAndSmsPermission.add(Manifest.permission.PROCESS_OUTGOING_CALLS);
            } else if ("\u8bfb\u53d6\u901a\u8bdd\u8bb0\u5f55".equals(label)) {
                phoneAndSmsPermission.add(Manifest.permission.READ_CALL_LOG);
            } else if ("\u4fee\u6539\u901a\u8bdd\u8bb0\u5f55".equals(label)) {
                phoneAndSmsPermission.add(Manifest.permission.WRITE_CALL_LOG);
            }
            if ("\u4fe1\u606f".equals(label)) {
                phoneAndSmsPermission.add(Manifest.permission.READ_SMS);
                phoneAndSmsPermission.add(Manifest.permission.SEND_SMS);
                phoneAndSmsPermission.add(Manifest.permission.RECEIVE_SMS);
                phoneAndSmsPermission.add(Manifest.permission.RECEIVE_WAP_PUSH);
            } else if ("\u8bfb\u53d6\u77ed\u4fe1".equals(label)) {
                phoneAndSmsPermission.add(Manifest.permission.READ_SMS);
            } else if ("\u53d1\u9001\u77ed\u4fe1".equals(label)) {
                phoneAndSmsPermission.add(Manifest.permission.SEND_SMS);
            }
            if ("\u63a5\u6536\u77ed\u4fe1".equals(label)) {
                phoneAndSmsPermission.add(Manifest.permission.RECEIVE_SMS);
            } else if ("\u53d1\u9001\u5f69\u4fe1".equals(label)) {
                phoneAndSmsPermission.add(Manifest.permission.SEND_SMS);
            }

            // Collects storage, location, camera, microphone, body sensor, contacts and calendar
            // permissions for the matched label.
            ArrayList<String> otherPermission = new ArrayList<>(10);
            if ("\u5b58\u50a8".equals(label)) {
                otherPermission.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                otherPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            } else if ("\u4f4d\u7f6e\u4fe1\u606f".equals(label)) {
                otherPermission.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                otherPermission.add(Manifest.permission.ACCESS_FINE_LOCATION);
                otherPermission.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
            } else if ("\u76f8\u673a".equals(label)) {
                otherPermission.add(Manifest.permission.CAMERA);
            } else if ("\u9ea6\u514b\u98ce".equals(label)) {
                otherPermission.add(Manifest.permission.RECORD_AUDIO);
            }
            if ("\u8eab\u4f53\u4f20\u611f\u5668".equals(label)) {
                otherPermission.add(Manifest.permission.BODY_SENSORS);
            } else if ("\u901a\u8baf\u5f55".equals(label)) {
                otherPermission.add(Manifest.permission.READ_CONTACTS);
                otherPermission.add(Manifest.permission.WRITE_CONTACTS);
                otherPermission.add(Manifest.permission.GET_ACCOUNTS);
            } else if ("\u8bfb\u53d6\u8054\u7cfb\u4eba".equals(label)) {
                otherPermission.add(Manifest.permission.READ_CONTACTS);
            } else if ("\u4fee\u6539\u8054\u7cfb\u4eba".equals(label)) {
                otherPermission.add(Manifest.permission.WRITE_CONTACTS);
            }
            if ("\u65e5\u5386".equals(label)) {
                otherPermission.add(Manifest.permission.READ_CALENDAR);
                otherPermission.add(Manifest.permission.WRITE_CALENDAR);
            } else if ("\u8bfb\u53d6\u65e5\u5386".equals(label)) {
                otherPermission.add(Manifest.permission.READ_CALENDAR);
            } else if ("\u4fee\u6539\u65e5\u5386".equals(label)) {
                otherPermission.add(Manifest.permission.WRITE_CALENDAR);
            }

            // With the feature flag on, any phone, call log or SMS permission blocks the whole
            // change, including the mode change below, so changed stays false.
            boolean phoneOrSmsPermission = AppFeatureConfigs.IS_VOICE_ASSISTANT_SUPPORTED &&
                    phoneAndSmsPermission.size() > 0;
            boolean permissionChanged = false;
            if (!phoneOrSmsPermission) {
                // Both lists are merged; the loop below uses only membership tests on the result.
                ArrayList<String> allPermission = new ArrayList<>(10);
                allPermission.addAll(phoneAndSmsPermission);
                allPermission.addAll(otherPermission);

                PackageManager packageManager;
                Optional<PackageInfo> packageInfo;
                // Without a context, package name or PackageManager, packageInfo stays empty and
                // nothing is changed.
                if (context != null && !TextUtils.isEmpty(appName)
                        && (packageManager = context.getPackageManager()) != null) {
                    PackageInfo info = null;
                    try {
                        info = PermissionUtils.getPackageInfoFiltered(context, packageManager, appName, 4096);
                    } catch (PackageManager.NameNotFoundException e) {
                        Logger2.logError("HivoicePermHelper", "NameNotFoundException: " + e.getMessage());
                    }
                    packageInfo = Optional.ofNullable(info);
                } else {
                    packageInfo = Optional.empty();
                }

                if (packageInfo.isPresent()) {
                    PackageInfo info = packageInfo.get();
                    // Clears the caller's identity so that the permission calls run as this
                    // process; it is restored after the mode step.
                    long identity = Binder.clearCallingIdentity();
                    String[] requestedPermissions = info.requestedPermissions;
                    boolean runtimeChanged = false;
                    if (requestedPermissions != null) {
                        // Only permissions that the app both requests and the label maps to are
                        // set. For example, a camera label sets CAMERA only if the manifest
                        // requests it, and any such match marks a runtime change.
                        for (String requested : requestedPermissions) {
                            if (allPermission.contains(requested)) {
                                PermissionUtils.setRuntimePermission(context, appName, requested, grant);
                                runtimeChanged = true;
                            }
                        }
                    }
                    // The uid and the label's mask feed the mode call; an unknown label's mask
                    // fails all three class checks.
                    int uid = info.applicationInfo.uid;
                    BigInteger permissionMask = PermissionHelper.getPermissionMask(label);
                    boolean modeChanged;
                    // Only masks of class E, F or G get a mode change: value 1 for grant, 2 for
                    // revoke. modeChanged is set to true without checking the call's outcome.
                    if (PermissionGroups.isClassEType(permissionMask)
                            || PermissionGroups.isClassFType(permissionMask)
                            || PermissionGroups.isClassGType(permissionMask)) {
                        if (grant) {
                            PermissionUtils.setHwPermission(context, appName, uid, permissionMask, 1);
                        } else {
                            PermissionUtils.setHwPermission(context, appName, uid, permissionMask, 2);
                        }
                        modeChanged = true;
                    } else {
                        modeChanged = false;
                    }
                    Binder.restoreCallingIdentity(identity);
                    if (runtimeChanged || modeChanged) {
                        permissionChanged = true;
                    }
                }
            }

            // changed drives the grant or revoke reply in createResult; it stays false when
            // neither step ran.
            if (permissionChanged) {
                changed = true;
            }
        }
    }
}
