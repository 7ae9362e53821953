/*
 * Search result list of apps and their notification setting, drawn in one of two row styles chosen
 * from the host activity. newView inflates an empty-result view for a null item, or a switch or
 * arrow row carrying a ViewHolder tag. bindView fills that holder with icon, label and a state
 * taken from the app's classification. The holder is also the tag of the switch and the second
 * layout, which is how onCheckedChanged and onClick find the row's entry. Switch changes write the
 * enabled flag through NotificationBackend, while arrow rows open the app's channel settings
 * screen.
 */
package app.notification.ui;

import java.util.ArrayList;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.hihonor.android.content.ContextEx;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.android.widget.card.HnCardGroupCallback;
import com.hihonor.notificationmanager.ui.NotificationAllChannelSettingsActivity;
import com.hihonor.notificationmanager.ui.NotificationManagmentActivity;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.hwswitch.widget.HwSwitch;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.appcontrol3.BaseListAdapter;
import app.applist.AppConfigHelper;
import app.applist.NotificationHelper;
import app.context2.SystemUtils;
import app.log.HwLog2;
import app.notification2.NotificationAllCfgInfo;
import app.notification2.NotificationBackend;
import app.notification2.PhoneUtil;
import app.icon2.IconLoader;
import kotlin.jvm.internal.Intrinsics;

public final class NotificationSearchAdapter extends BaseListAdapter<NotificationAllCfgInfo>
        implements HnCardGroupCallback {
    private static final String TAG = "NotificationSearchAdapter";

    /**
     * One loader is shared by all rows; bindView asks it for each row's icon by user id and
     * package name.
     */
    public final IconLoader iconLoader = new IconLoader();

    /**
     * The same backend instance both reads whether an app's notifications are on (for arrow-row
     * detail text) and writes the switch result.
     */
    public final NotificationBackend notificationHelper = NotificationBackend.InstanceHolder.INSTANCE;

    // 1 when hosted by NotificationManagmentActivity (arrow items), 0 for switch items
    public int mode;

    /**
     * The row style is set here from the activity's type and is not reassigned anywhere in this
     * class.
     */
    public NotificationSearchAdapter(Activity activity) {
        super(activity, null);
        this.mode = activity instanceof NotificationManagmentActivity ? 1 : 0;
    }

    @Override
    public void setItems(ArrayList list) {
        refreshItems(list);
    }

    @Override
    public final View newView(ViewGroup viewGroup, NotificationAllCfgInfo notificationAllCfgInfo) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        // A null item means no search match. The row becomes an empty-state view with an image and
        // the no-match text, and it gets no ViewHolder tag.
        if (notificationAllCfgInfo == null) {
            View emptyView = this.inflater.inflate(R.layout.common_empty_layout, (ViewGroup) null);
            HwImageView hwImageView = (HwImageView) emptyView.findViewById(R.id.empty_image);
            HwTextView hwTextView = (HwTextView) emptyView.findViewById(R.id.empty_text);
            hwImageView.setImageResource(R.drawable.ic_public_empty);
            hwTextView.setText(R.string.Security_Patch_No_Match);
            return emptyView;
        }
        // Mode 1 inflates the arrow layout and any other mode the switch layout. No parent is
        // passed, so the inflater applies no parent layout params here.
        View itemView = this.mode != 1 ? this.inflater.inflate(
                R.layout.notification_center_fragment_search_listitem_switch, (ViewGroup) null)
                : this.inflater.inflate(R.layout.notification_center_fragment_search_listitem_arrow, (ViewGroup) null);
        ViewHolder viewHolder = new ViewHolder(itemView, notificationAllCfgInfo);
        // Keeping the holder as the tag lets bindView reuse the looked-up child views when a row
        // view is recycled.
        itemView.setTag(viewHolder);
        return itemView;
    }

    @Override
    public final void bindView(View view, NotificationAllCfgInfo notificationAllCfgInfo) {
        ViewHolder viewHolder;
        Intrinsics.checkNotNullParameter(notificationAllCfgInfo, "item");
        // Views without a ViewHolder tag, such as the empty-state view, are skipped entirely.
        Object tag = view != null ? view.getTag() : null;
        if (tag instanceof ViewHolder) {
            viewHolder = (ViewHolder) tag;
        } else {
            viewHolder = null;
        }
        if (viewHolder != null) {
            // The entry is replaced on every bind, so a recycled row's holder and its listeners
            // act on the item just bound.
            viewHolder.setEntry(notificationAllCfgInfo);
            IconLoader iconLoader = this.iconLoader;
            String pkgName = notificationAllCfgInfo.getPackageName();
            Intrinsics.checkNotNullExpressionValue(pkgName, "item.pkgName");
            // The icon is looked up by the user id derived from the app's uid, together with its
            // package name.
            int userId = UserHandleEx.getUserId(notificationAllCfgInfo.getUid());
            HwImageView iconView = viewHolder.getIcon();
            // Without an icon view the bind stops here, leaving title, background, state, detail
            // and divider as they were.
            if (iconView == null) {
                return;
            }
            iconLoader.loadIcon(userId, iconView, pkgName);
            TextView titleView = viewHolder.getTitle();
            if (titleView != null) {
                titleView.setText(notificationAllCfgInfo.getLabel());
            }
            // The background drawable is resolved by name on each bind. getIdentifier gives 0 when
            // the name is not found, and setBackgroundResource(0) then clears the background.
            int identifier = SystemUtils.getAppContext().getResources()
                    .getIdentifier("@*androidhnext:drawable/item_background_magic", null, null);
            View secondLayout = viewHolder.getSecondLayout();
            if (secondLayout != null) {
                secondLayout.setBackgroundResource(identifier);
            }
            NotificationAllCfgInfo entry = viewHolder.getEntry();
            if (entry != null) {
                // The classification picks the row state. 0, 1 and 4 show a locked row with the
                // switch on and the open tip. 2 locks it off with the close tip, and 3 locks it
                // off with the malicious-app tip. 5 makes the row editable, and any other value
                // only logs a warning.
                int classifyApp = AppConfigHelper.AppConfigHolder.INSTANCE.classifyApp(entry.packageName);
                if (classifyApp != 0 && classifyApp != 1) {
                    switch (classifyApp) {
                        case 2:
                            updateTipState(viewHolder, false, R.string.notification_tip_close);
                            break;
                        case 3:
                            updateTipState(viewHolder, false, R.string.malicious_app_notification_tip);
                            break;
                        case 4:
                            updateTipState(viewHolder, true, R.string.notification_tip_open);
                            break;
                        case 5:
                            // Case 5 undoes each change updateTipState makes: full icon alpha, and
                            // an enabled switch, tip and title. The tip shows the app name and the
                            // switch shows the stored enabled flag.
                            View restoredIcon = viewHolder.getIcon();
                            if (restoredIcon != null) {
                                restoredIcon.setAlpha(1.0F);
                            }
                            HwSwitch switchBtn = viewHolder.getSwitch();
                            if (switchBtn != null) {
                                switchBtn.setEnabled(true);
                            }
                            HwSwitch checkedSwitch = viewHolder.getSwitch();
                            if (checkedSwitch != null) {
                                // On a freshly inflated row, setChecked runs before this adapter
                                // becomes the listener, so showing the stored state writes nothing
                                // back. On a recycled row, the equality guard in onCheckedChanged
                                // returns early.
                                checkedSwitch.setChecked(entry.enabled);
                            }
                            HwSwitch listenedSwitch = viewHolder.getSwitch();
                            if (listenedSwitch != null) {
                                listenedSwitch.setOnCheckedChangeListener(this);
                            }
                            HwTextView tip = viewHolder.tip;
                            if (tip != null) {
                                tip.setEnabled(true);
                            }
                            HwTextView appNameTip = viewHolder.tip;
                            if (appNameTip != null) {
                                appNameTip.setText(entry.describe("app_name"));
                            }
                            HwTextView title = viewHolder.getTitle();
                            if (title != null) {
                                title.setEnabled(true);
                                break;
                            }
                            break;
                        default:
                            HwLog2.warnLog(TAG, "illegal type");
                            break;
                    }
                } else {
                    updateTipState(viewHolder, true, R.string.notification_tip_open);
                }
            }
            // Any mode other than 0 puts the click listener on the second layout. The detail text
            // then says whether all of the app's notifications are on, as read from the backend at
            // bind time.
            if (this.mode != 0) {
                NotificationAllCfgInfo currentEntry = viewHolder.getEntry();
                if (currentEntry != null) {
                    boolean areNotificationsEnabled = this.notificationHelper
                            .areNotificationsEnabled(currentEntry.uid, currentEntry.packageName);
                    View clickLayout = viewHolder.getSecondLayout();
                    if (clickLayout != null) {
                        clickLayout.setOnClickListener(this);
                    }
                    TextView detail = viewHolder.detail;
                    if (detail != null) {
                        detail.setText(areNotificationsEnabled ? R.string.notification_all_channel_setting_open
                                : R.string.notification_all_channel_setting_close);
                    }
                }
            }
            View divider = viewHolder.getDivider();
            // The divider is hidden whatever the mode or classification, as long as the row has an
            // icon view.
            if (divider != null) {
                // The per-row divider is hidden on every row, and divider placement comes from
                // getDividerPaddingStart instead.
                divider.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Draws a locked row. The icon is at half alpha, the switch is disabled but shows `checked`,
     * and the tip and title are disabled. The switch's check listener is removed before the state
     * is set.
     */
    public static void updateTipState(ViewHolder viewHolder, boolean checked, int tipResId) {
        View icon = viewHolder.getIcon();
        if (icon != null) {
            icon.setAlpha(0.5F);
        }
        HwSwitch switchBtn = viewHolder.getSwitch();
        if (switchBtn != null) {
            switchBtn.setEnabled(false);
        }
        HwSwitch checkedSwitch = viewHolder.getSwitch();
        if (checkedSwitch != null) {
            // Clearing the listener before setChecked keeps this programmatic change from reaching
            // onCheckedChanged and writing to the backend.
            checkedSwitch.setOnCheckedChangeListener(null);
            checkedSwitch.setChecked(checked);
        }
        HwTextView tip = viewHolder.tip;
        if (tip != null) {
            tip.setEnabled(false);
        }
        HwTextView textTip = viewHolder.tip;
        if (textTip != null) {
            textTip.setText(tipResId);
        }
        HwTextView title = viewHolder.getTitle();
        if (title != null) {
            title.setEnabled(false);
        }
    }

    /**
     * Every position reports group 1, so all rows share a single card group.
     */
    public final int getCardGroupId(int position) {
        return 1;
    }

    /**
     * The divider starts after the start margin, icon width and large horizontal gap added
     * together. For example, a 24 px margin, 40 px icon and 16 px gap give 80 px.
     */
    public final int getDividerPaddingStart(int position) {
        Context marginContext = this.context;
        int startMargin = (marginContext == null ? null : marginContext.getResources())
                .getDimensionPixelSize(R.dimen.magic_dimens_max_start);
        Context iconContext = this.context;
        int startAndIcon = startMargin
                + (iconContext == null ? null : iconContext.getResources())
                .getDimensionPixelSize(R.dimen.list_item_image_width);
        Context gapContext = this.context;
        return (gapContext == null ? null : gapContext.getResources())
                .getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_large) + startAndIcon;
    }

    /**
     * Returns -1 for every position; how that value is used is up to the card-group callback.
     */
    public final int getDividerPaddingEnd(int position) {
        return -1;
    }

    /**
     * The switch's tag is the ViewHolder set in its constructor, so only switches from this
     * adapter's rows reach the write below.
     */
    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        ViewHolder viewHolder;
        NotificationAllCfgInfo entry;
        Object tag;
        if (compoundButton != null) {
            tag = compoundButton.getTag();
        } else {
            tag = null;
        }
        if (tag instanceof ViewHolder) {
            viewHolder = (ViewHolder) tag;
        } else {
            viewHolder = null;
        }
        if (viewHolder != null && (entry = viewHolder.getEntry()) != null) {
            // Calls where the switch already matches the stored flag are dropped. For example,
            // rebinding a recycled row whose old listener is still attached writes nothing.
            if (entry.enabled == isChecked) {
                HwLog2.infoLog(TAG, "onCheckedChanged: need not to do anything");
                return;
            }
            // The flag changes before the backend write and the rebind, so the redrawn row shows
            // the new value and a repeat call with the same value is skipped.
            entry.enabled = isChecked;
            HwLog2.infoLog(TAG, "onCheckedChanged: setNotificationsEnabledForPackage");
            this.notificationHelper.setNotificationsEnabled(entry.uid, entry.packageName, isChecked);
            // After the backend write, a config-change notice goes out through PhoneUtil. The list
            // is then rebound so every visible row is redrawn.
            PhoneUtil.sendAppConfigChange("", 1, null, true);
            notifyDataSetChanged();
        }
    }

    /**
     * Clicks arrive from the second layout, whose tag is the row's ViewHolder.
     */
    @Override
    public final void onClick(View view) {
        ViewHolder viewHolder;
        Object tag;
        if (view == null) {
            tag = null;
        } else {
            tag = view.getTag();
        }
        if (tag instanceof ViewHolder) {
            viewHolder = (ViewHolder) tag;
        } else {
            viewHolder = null;
        }
        if (viewHolder != null) {
            // In mode 0 a click flips the switch and sets its text to the close or open tip. The
            // flip reaches onCheckedChanged only while this adapter is that switch's listener.
            if (this.mode == 0) {
                if (viewHolder.getSwitch() == null) {
                    HwLog2.warnLog(TAG, "mSwitch is null");
                    return;
                }
                HwSwitch switchBtn = viewHolder.getSwitch();
                Intrinsics.checkNotNull(switchBtn);
                if (switchBtn.isChecked()) {
                    HwSwitch checkedSwitch = viewHolder.getSwitch();
                    if (checkedSwitch != null) {
                        checkedSwitch.setChecked(false);
                    }
                    HwSwitch labelledSwitch = viewHolder.getSwitch();
                    if (labelledSwitch != null) {
                        labelledSwitch.setText(R.string.notification_tip_close);
                    }
                } else {
                    HwSwitch checkedSwitch = viewHolder.getSwitch();
                    if (checkedSwitch != null) {
                        checkedSwitch.setChecked(true);
                    }
                    HwSwitch labelledSwitch = viewHolder.getSwitch();
                    if (labelledSwitch != null) {
                        labelledSwitch.setText(R.string.notification_tip_open);
                    }
                }
            } else {
                // In other modes the app's all-channel settings screen opens with the package name
                // as an extra. It is started as the profile user that owns the entry's uid.
                NotificationAllCfgInfo entry = viewHolder.getEntry();
                if (entry != null) {
                    Intent intent = new Intent();
                    intent.putExtra("packageName", entry.getPackageName());
                    intent.setClass(context, NotificationAllChannelSettingsActivity.class);
                    ContextEx.startActivityAsUser(context, intent, null,
                            NotificationHelper.getProfileUserHandle(entry.getUid()));
                }
            }
        }
    }

    /**
     * Holds one row's child views and its current entry. A view field is null when the row view is
     * null or the layout has no view with that id, which is why every use in the adapter checks
     * for null.
     */
    public static final class ViewHolder {
        public HwTextView detail;

        public NotificationAllCfgInfo entry;

        public View divider;

        public HwImageView icon;

        public View secondLayout;

        public com.hihonor.uikit.phone.hwswitch.widget.HwSwitch switchView;

        public HwTextView title;

        public HwTextView tip;

        public ViewHolder(View view, NotificationAllCfgInfo notificationAllCfgInfo) {
            HwImageView iconView;
            HwTextView titleView;
            HwTextView tipView;
            com.hihonor.uikit.phone.hwswitch.widget.HwSwitch switchWidget;
            View dividerView;
            View layoutView;
            HwTextView detailView;
            if (view == null) {
                iconView = null;
            } else {
                iconView = (HwImageView) view.findViewById(R.id.notification_package_image);
            }
            this.icon = iconView;
            if (view == null) {
                titleView = null;
            } else {
                titleView = (HwTextView) view.findViewById(R.id.notification_package_text);
            }
            this.title = titleView;
            if (view == null) {
                tipView = null;
            } else {
                tipView = (HwTextView) view.findViewById(R.id.notification_package_tip);
            }
            this.tip = tipView;
            if (view == null) {
                switchWidget = null;
            } else {
                switchWidget = (com.hihonor.uikit.phone.hwswitch.widget.HwSwitch) view
                        .findViewById(R.id.notification_package_switch);
            }
            this.switchView = switchWidget;
            if (view == null) {
                dividerView = null;
            } else {
                dividerView = view.findViewById(R.id.listview_item_divider);
            }
            this.divider = dividerView;
            // The switch and second layout carry the holder as their tag, so the check and click
            // listeners can get back to the row's entry from the view they receive.
            View switchTarget = this.switchView;
            if (switchTarget != null) {
                switchTarget.setTag(this);
            }
            if (view == null) {
                layoutView = null;
            } else {
                layoutView = view.findViewById(R.id.second_all_layout);
            }
            this.secondLayout = layoutView;
            if (layoutView != null) {
                layoutView.setTag(this);
            }
            if (view == null) {
                detailView = null;
            } else {
                detailView = (HwTextView) view.findViewById(R.id.notification_package_detail);
            }
            this.detail = detailView;
            // A null item leaves entry unset until bindView calls setEntry.
            if (notificationAllCfgInfo != null) {
                this.entry = notificationAllCfgInfo;
            }
        }

        public final NotificationAllCfgInfo getEntry() {
            return this.entry;
        }

        public final HwImageView getIcon() {
            return this.icon;
        }

        public final View getDivider() {
            return this.divider;
        }

        public final View getSecondLayout() {
            return this.secondLayout;
        }

        public final HwTextView getTitle() {
            return this.title;
        }

        public final com.hihonor.uikit.phone.hwswitch.widget.HwSwitch getSwitch() {
            return this.switchView;
        }

        public final void setEntry(NotificationAllCfgInfo notificationAllCfgInfo) {
            this.entry = notificationAllCfgInfo;
        }
    }
}
