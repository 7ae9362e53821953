/*
 * Backs the super-notification settings list. Header rows come first: a picture, a description,
 * the main switch and, on tablets, help text. One switch row per app follows. Orientation and
 * tablet checks decide the view type of each position, and getCardGroupId groups rows by that
 * type. The main switch writes state 2 (on) or 1 (off) to the device's "superNotification"
 * property. It asks for confirmation before turning off, and on success it hides the app rows or
 * refills them from appItems. Each app switch adds its app to the activity's appInfos list and
 * stores that app's own setting.
 */
package app.notification.ui2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.applist.SuperNotificationUtils;
import app.callback.EnvironmentUtil;
import app.feature2.ScreenUtilsKt;
import app.helper.LogBuilder;
import app.icon2.IconLoader;
import app.log.HwLog2;
import app.notification2.SuperNotificationInfo;

import com.airbnb.lottie.LottieAnimationView;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.android.widget.card.HnCardGroupCallback;
import com.hihonor.devicemanager.Device;
import com.hihonor.devicemanager.DeviceException;
import com.hihonor.devicemanager.DeviceRequestTask;
import com.hihonor.devicemanager.Property;
import com.hihonor.library.component.SuperSearchToolbarActivity;
import com.hihonor.notificationmanager.ui.supernotification.SuperNotificationActivity;
import com.hihonor.systemmanager.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SuperNotificationAdapter extends SuperNotificationBaseAdapter
        implements HnCardGroupCallback {
    /**
     * Holds a copy of every app row, taken at construction. items is emptied while the main switch
     * is off and refilled from this list when the switch is turned on.
     */
    public ArrayList appItems = new ArrayList();

    /**
     * getViewTypeCount returns this value as is, while getItemViewType produces types 0 to 4.
     */
    public int viewTypeCount;

    public static final int STATE_NONE = 0;

    /**
     * Called after each main-switch apply. When set, it must be a
     * SuperNotificationFragmentCallback, because applyMainSwitchState casts it.
     */
    public MainSwitchCallback mainSwitchCallback;

    /**
     * Counts the header positions before the app rows. It is added in getCount and subtracted in
     * getView. It must match getItemViewType: 2 in landscape when neither tablet check holds, 4 on
     * a tablet, and 3 otherwise.
     */
    public int headerCount;

    /**
     * Every app row switch shares this listener. It finds the row through the AppItemViewHolder
     * that the holder stored as the switch's tag.
     */
    public CompoundButton.OnCheckedChangeListener appSwitchListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (buttonView == null) {
                HwLog2.warnLog("SuperNotificationAdapter", "buttonView is null!");
                return;
            }
            Object tag = buttonView.getTag();
            if (!(tag instanceof AppItemViewHolder)) {
                HwLog2.warnLog("SuperNotificationAdapter", "onCheckedChanged: Holder is null");
                return;
            }
            AppItemViewHolder holder = (AppItemViewHolder) tag;
            SuperNotificationInfo appInfo = holder.appInfo;
            String pkgName = appInfo.packageName;
            int uid = appInfo.uid;
            // The adapter's context must be a SuperNotificationActivity. If its list is null, a
            // new local list is used, so the add below is not seen by the activity.
            List appInfos = ((SuperNotificationActivity) SuperNotificationAdapter.this.context).appInfos;
            if (appInfos == null) {
                appInfos = new ArrayList();
            }
            Boolean isNeedToAdd = true;
            // The match is on package name plus uid, so one package under two users gives two
            // entries. The loop scans the whole list even after a match.
            Iterator it = appInfos.iterator();
            while (it.hasNext()) {
                SuperNotificationInfo tempNoticeInfo = (SuperNotificationInfo) it.next();
                if (tempNoticeInfo.packageName.equals(pkgName) && tempNoticeInfo.uid == uid) {
                    isNeedToAdd = false;
                }
            }
            if (isNeedToAdd) {
                appInfos.add(new SuperNotificationInfo(appInfo));
            }
            // The per-app setting is written whether or not the app was already listed.
            SuperNotificationUtils.InstanceHolder.instance.setAppSuper(uid, pkgName, isChecked);
            HwLog2.infoLog("SuperNotificationAdapter", "onCheckedChanged mItemChangeListener.  " + isChecked + "pkgName = "
                    + pkgName + ",uid = " + uid);
        }
    };

    /**
     * Created in the constructor, and shared by the main switch view and the confirm dialog.
     */
    public MainSwitchListener mainSwitchListener;

    public interface MainSwitchCallback {
    }

    /**
     * Turning the main switch on takes effect at once. Turning it off waits for the Close button.
     */
    public final class MainSwitchListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            HwLog2.infoLog("SuperNotificationAdapter", "onCheckedChanged mMainChangeListener" + (isChecked ? "true" : "false"));
            // Programmatic setChecked calls arrive without a press and stop here. These include
            // the revert below and the calls from both dialog buttons, so none of them reopens the
            // dialog or applies the state twice.
            if (!buttonView.isPressed()) {
                HwLog2.infoLog("SuperNotificationAdapter", "onCheckedChanged buttonView is not Pressed");
                return;
            }
            if (isChecked) {
                applyMainSwitchState(buttonView, isChecked);
            } else {
                // The switch shows on again until the user decides. Close (ConfirmClickListener)
                // then unchecks it and applies false. Cancel (ActionClickListener kind 0) sets it
                // to !false, which leaves it on.
                buttonView.setChecked(!isChecked);
                AlertDialog.Builder builder = new AlertDialog.Builder(SuperNotificationAdapter.this.context);
                builder.setTitle(R.string.super_notification_close_dialog_title);
                int mainId = ScreenUtilsKt.isTablet() ? R.string.super_notification_close_dialog_content_tablet
                        : R.string.super_notification_close_dialog_content_phone;
                builder.setMessage(mainId);
                builder.setPositiveButton(R.string.close, new ConfirmClickListener(this, buttonView, isChecked));
                builder.setOnCancelListener(null);
                builder.setOnKeyListener(null);
                builder.setOnDismissListener(null);
                builder.setNegativeButton(R.string.cancel, new ActionClickListener(buttonView, isChecked, 0));
                AlertDialog dialog = builder.create();
                // A tap outside does not close the dialog. A back-key cancel leaves the switch on,
                // because it was already reverted.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                // -1 is DialogInterface.BUTTON_POSITIVE, and -65536 is 0xFFFF0000, which is opaque
                // red.
                TextView positiveButton = dialog.getButton(-1);
                if (positiveButton != null) {
                    positiveButton.setTextColor(-65536);
                }
            }
        }

        /**
         * Writes the state to the local device, then resyncs the list and the search bar. The on
         * path calls it directly, and the off path calls it from ConfirmClickListener.
         */
        public final void applyMainSwitchState(CompoundButton buttonView, boolean isChecked) {
            SuperNotificationUtils utils = SuperNotificationUtils.InstanceHolder.instance;
            // Checked maps to 2 and unchecked maps to 1, so this method never sends 0.
            int state = isChecked ? 2 : 1;
            boolean isSuccess = false;
            // valid states are 0, 1 and 2
            if (utils.supported && (state == 2 || state == 1 || state == 0)) {
                try {
                    // Both connection checks are logged, but only isBrainConnected decides whether
                    // the write is tried.
                    HwLog2.infoLog("SuperNotificationUtils", "DeviceManager hasConnected = " + utils.deviceManager.hasConnected() + ",checkServiceUsable = " + utils.deviceManager.isBrainConnected());
                    if (utils.deviceManager.isBrainConnected()) {
                        Device localDevice = utils.deviceManager.getDevice();
                        if (localDevice != null) {
                            // For example, turning on writes Property("switch", 2) and turning off
                            // writes Property("switch", 1).
                            localDevice.setProperty("superNotification", new Property("switch", Integer.valueOf(state)));
                            HwLog2.warnLog("SuperNotificationUtils", "setProperty done");
                            // Success is recorded only after setProperty returns. A null device,
                            // no connection or a DeviceException leaves it false.
                            isSuccess = true;
                        }
                    } else {
                        HwLog2.warnLog("SuperNotificationUtils", "checkServiceUsable fail");
                    }
                } catch (DeviceException e) {
                    HwLog2.errorLog("SuperNotificationUtils", "setSuperNotificationMainSwitchStatus: DeviceException");
                }
            } else {
                HwLog2.infoLog("SuperNotificationUtils", state + " is not a valid status,or not support");
            }

            if (!isSuccess) {
                // On failure the switch is reset from the stored status: a stored 2 shows on, and
                // any other value shows off. The reset is not pressed, so the listener ignores it.
                int storedState = SuperNotificationUtils.InstanceHolder.instance.getSuperNotificationMainSwitchStatus();
                buttonView.setChecked(storedState == 2);
                HwLog2.errorLog("SuperNotificationAdapter", "setSuperNotificationMainSwitchStatus fail");
            } else {
                // On success items is rebuilt: it stays empty for off and gets every app from
                // appItems for on.
                items.clear();
                if (isChecked) {
                    items.addAll(SuperNotificationAdapter.this.appItems);
                }
            }

            // This also runs on failure, so the list redraws with the reset switch.
            notifyDataSetChanged();
            MainSwitchCallback callback = SuperNotificationAdapter.this.mainSwitchCallback;
            if (callback != null) {
                SuperNotificationFragmentCallback listener = (SuperNotificationFragmentCallback) callback;
                LogBuilder.logBoolean("onMainSwitchChange...  isChecked", isChecked, "SuperNotificationFragment");
                SuperSearchToolbarActivity searchActivity = listener.outer.notificationActivity;
                // Search is enabled only when the switch is on and the device is not a tablet. For
                // example, turning on a tablet still disables search.
                if (isChecked && !ScreenUtilsKt.isTablet()) {
                    searchActivity.setSearchState(true);
                } else {
                    searchActivity.setSearchState(false);
                }
            }
        }
    }

    /**
     * data is the same list object the base class keeps as items. That is why appItems copies it
     * before the clear below; clearing first would lose the rows. When the stored status is not 2,
     * only the header rows remain.
     */
    public SuperNotificationAdapter(Activity context, String section, @NonNull ArrayList data) {
        super(context, data, section);
        mainSwitchListener = new MainSwitchListener();
        appItems.addAll(data);
        if (SuperNotificationUtils.InstanceHolder.instance.getSuperNotificationMainSwitchStatus() != 2) {
            items.clear();
        }
    }

    /**
     * The main switch (type 1) gets group 1 and app rows (type 2) get group 2. The description,
     * picture and help rows (types 0, 3, 4) return -1, and an unknown type logs and returns 0.
     */
    @Override
    public int getCardGroupId(int position) {
        int type = getItemViewType(position);
        switch (type) {
            case 0:
            case 3:
                return -1;
            case 1:
                return 1;
            case 2:
                return 2;
            case 4:
                return -1;
            default:
                HwLog2.warnLog("SuperNotificationAdapter", "error type");
                return 0;

        }
    }

    @Override
    public int getViewTypeCount() {
        return viewTypeCount;
    }

    @Override
    public int getCount() {
        // For example, if the base reports 10 rows and headerCount is 4, the list has 14
        // positions.
        return super.getCount() + headerCount;
    }

    /**
     * In portrait, or on any tablet layout, the rows are picture (3), description (0), main switch
     * (1) and, only on a real tablet, help (4) at position 3. Phone landscape drops the picture,
     * so description and switch take positions 0 and 1. Every other position is an app row (2).
     */
    @Override
    public int getItemViewType(int position) {
        // detect screen is landscape mode
        int orientation = super.context.getResources().getConfiguration().orientation;
        boolean isLandMode = orientation == Configuration.ORIENTATION_LANDSCAPE;
        boolean isBigPad = ScreenUtilsKt.isTablet() || ScreenUtilsKt.isTabletLayout();
        if (!isLandMode || isBigPad) {
            switch (position) {
                case 0:
                    return 3;
                case 1:
                    return 0;
                case 2:
                    return 1;
                case 3:
                    if (ScreenUtilsKt.isTablet()) {
                        return 4;
                    }
                    // With tablet layout but not a tablet, position 3 is already an app row.
                    break;
            }
        } else {
            switch (position) {
                case 0:
                    return 0;
                case 1:
                    return 1;
            }
        }
        return 2;
    }

    /**
     * The start inset is the start margin plus the icon width plus margin_l, so dividers begin
     * past the icon. section is not used.
     */
    public int getDividerPaddingStart(int section) {
        return super.context.getResources().getDimensionPixelOffset(R.dimen.magic_dimens_max_start) + super.context.getResources().getDimensionPixelOffset(R.dimen.list_item_image_width) + super.context.getResources().getDimensionPixelOffset(R.dimen.margin_l);
    }

    /**
     * The end inset is the end margin plus the switch padding. section is not used.
     */
    public int getDividerPaddingEnd(int section) {
        return super.context.getResources().getDimensionPixelOffset(R.dimen.magic_dimens_max_end) + super.context.getResources().getDimensionPixelOffset(R.dimen.hwswitch_padding);
    }

    /**
     * Header rows are inflated fresh on every call and ignore convertView. Only app rows reuse a
     * view, and they recognise it by its AppItemViewHolder tag.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (super.context == null) {
            return convertView;
        }
        LayoutInflater inflater = LayoutInflater.from(super.context);
        int itemType = getItemViewType(position);
        View itemView = convertView;

        AppItemViewHolder holder;
        switch (itemType) {
            case 0: {
                HwLog2.infoLog("SuperNotificationAdapter", "case 0");
                itemView = inflater.inflate(R.layout.super_notification_layout_above_text, parent, false);
                DescribeViewHolder describeViewHolder = new DescribeViewHolder(itemView);
                if (ScreenUtilsKt.isTablet()) {
                    describeViewHolder.title.setText(R.string.super_notification_describe_title_tablet);
                    describeViewHolder.content.setVisibility(View.GONE);
                    describeViewHolder.contentTablet.setVisibility(View.VISIBLE);
                }
                break;
            }
            case 1: {
                HwLog2.infoLog("SuperNotificationAdapter", "case 1");
                itemView = inflater.inflate(R.layout.super_notification_layout_above_main_switch, parent, false);
                MainSwitchViewHolder mainSwitchHolder = new MainSwitchViewHolder(itemView);
                boolean isSuperNotificationSwitchOpen = SuperNotificationUtils.InstanceHolder.instance
                        .getSuperNotificationMainSwitchStatus() == 2;
                mainSwitchHolder.mainSwitch.setChecked(isSuperNotificationSwitchOpen);
                // The initial value is set before the listener is attached, so binding the row
                // does not trigger an apply.
                mainSwitchHolder.mainSwitch.setOnCheckedChangeListener(mainSwitchListener);
                SuperNotificationUtils utils = SuperNotificationUtils.InstanceHolder.instance;
                // This callback is replaced on every bind, so it always refers to the most
                // recently bound switch.
                utils.callback = new DeviceRequestTask(4, this, mainSwitchHolder.mainSwitch);
                // The property observer is registered at most once, because listening becomes true
                // only after a successful registration. A failed attempt is retried at the next
                // bind.
                boolean needToRegister = utils.supported && !utils.listening;

                if (!needToRegister) {
                    HwLog2.infoLog("SuperNotificationUtils", "not support or is Registered");
                } else {
                    try {
                        if (utils.deviceManager == null || !utils.deviceManager.isBrainConnected()) {
                            HwLog2.warnLog("SuperNotificationUtils", "registerDevicePropertyObserver: mDeviceManager is not usable");
                        } else {
                            Device localDevice = utils.deviceManager.getDevice();
                            if (localDevice != null) {
                                localDevice.registerDevicePropertyObserver("superNotification",
                                        "switch", utils.propertyListener);
                                HwLog2.infoLog("SuperNotificationUtils", "register success");
                                utils.listening = true;
                            } else {
                                HwLog2.warnLog("SuperNotificationUtils", "localDevice is null");
                            }
                        }
                    } catch (DeviceException e) {
                        HwLog2.errorLog("SuperNotificationUtils", "registerDevicePropertyObserver: DeviceException");
                    }
                }
                break;
            }
            case 2: {
                // For example, with headerCount 4, position 4 reads item 0.
                int itemPosition = position - headerCount;
                // An out-of-range index, or a null items list, returns the recycled view
                // unchanged, which may be null.
                if (itemPosition < 0 || (super.items == null || itemPosition >= super.items.size())) {
                    HwLog2.warnLog("SuperNotificationAdapter", "index: " + itemPosition + "is out of range");
                    return itemView;
                }
                // Each item is a map whose "app_info" entry must be a SuperNotificationInfo.
                Object appCfgInfo = super.items.get(itemPosition).get("app_info");
                if (!(appCfgInfo instanceof SuperNotificationInfo)) {
                    HwLog2.errorLog("SuperNotificationAdapter", "appCfgInfo is null, return!");
                    return itemView;
                }
                SuperNotificationInfo info = (SuperNotificationInfo) appCfgInfo;
                // A recycled header view carries no AppItemViewHolder tag, so it is replaced with
                // a freshly inflated app row.
                Object tag = itemView != null ? itemView.getTag() : null;
                if (!(tag instanceof AppItemViewHolder)) {
                    itemView = inflater.inflate(R.layout.super_notification_listitem_switch_layout, parent, false);
                    holder = new AppItemViewHolder(itemView, info);
                    itemView.setTag(holder);
                } else {
                    holder = (AppItemViewHolder) tag;
                }
                // The info is set on every bind, because a reused holder still points at the
                // previous app.
                holder.appInfo = info;
                IconLoader loader = super.imageLoader;
                loader.loadIcon(UserHandleEx.getUserId(info.getUid()), holder.icon, info.getPackageName());
                holder.label.setText(info.getLabel());
                if (super.context != null) {
                    // getIdentifier returns 0 when the name is unknown, and
                    // setBackgroundResource(0) clears the background.
                    int backgroundId = super.context.getResources().getIdentifier("@*androidhnext:drawable/item_background_magic", "", "");
                    holder.rowLayout.setBackgroundResource(backgroundId);
                }
                // The listener is detached first, so that setting a recycled row's value does not
                // write it into this app's setting.
                holder.appSwitch.setOnCheckedChangeListener(null);
                // A per-app value of 1 shows the switch as on.
                holder.appSwitch.setChecked(SuperNotificationUtils.getInstance().getAppSuper(info.getUid(), info.getPackageName()) == 1);
                holder.appSwitch.setOnCheckedChangeListener(appSwitchListener);
                holder.icon.setAlpha(1.0f);
                holder.appSwitch.setEnabled(true);
                holder.label.setEnabled(true);
                break;
            }
            case 3: {
                HwLog2.infoLog("SuperNotificationAdapter", "case 3");
                itemView = inflater.inflate(R.layout.super_notification_layout_picture, parent, false);
                if (ScreenUtilsKt.isTablet()) {
                    LottieAnimationView pic = (LottieAnimationView) itemView.findViewById(R.id.super_notification_picture);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pic.getLayoutParams();
                    // On a tablet the animation is a third of the screen height; for example, 2400
                    // px gives 800 px.
                    params.height = EnvironmentUtil.getScreenHeight() / 3;
                    pic.setLayoutParams(params);
                }
                break;
            }
            case 4: {
                HwLog2.infoLog("SuperNotificationAdapter", "case 4");
                itemView = inflater.inflate(R.layout.super_notification_layout_above_help, parent, false);
                HelpViewHolder helpHolder = new HelpViewHolder(itemView);
                if (ScreenUtilsKt.isTablet()) {
                    helpHolder.content1.setText(SuperNotificationUtils.getInstance().getFormattedString(R.string.super_notification_help_content1, 1));
                    helpHolder.content2.setText(SuperNotificationUtils.getInstance().getFormattedString(R.string.super_notification_help_content2, 2));
                    helpHolder.content3.setText(SuperNotificationUtils.getInstance().getFormattedString(R.string.super_notification_help_content3, 3));
                    boolean isSuperNotificationSwitchOpen = SuperNotificationUtils.getInstance().getSuperNotificationMainSwitchStatus() == 2;
                    if (isSuperNotificationSwitchOpen) {
                        break;
                    }
                }
                // The help text stays visible only on a tablet with the main switch on. Every
                // other case hides it.
                helpHolder.textContainer.setVisibility(View.GONE);
                break;
            }
            default: {
                HwLog2.warnLog("SuperNotificationAdapter", "getView: unexcepted type:");
                break;
            }
        }
        return itemView;
    }
}
