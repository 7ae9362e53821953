/*
 * Turns a list of app maps into rows for the notification center: a lock-screen preference header
 * at position 0, a batch-management row at position 1, and one app row per item from position 2
 * on. getItemViewType, getViewTypeCount, getCount and getView must agree on this layout, and the
 * data index is the position minus 2. getView stores the header and batch holders in fields, so
 * applyConfiguration and the fragment's click handling can reach them after binding. Each app row
 * shows the app's icon, label, enabled state and description, and opens
 * NotificationAllChannelSettingsActivity as that app's user. App rows are disabled when
 * AppConfigHelper reports allowed white apps.
 */
package com.hihonor.notificationmanager.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.UserHandle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.applist.AppConfigHelper;
import app.applist.NotificationHelper;

import com.hihonor.android.content.ContextEx;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.android.widget.card.HnCardGroupCallback;
import com.hihonor.devicemanager.ActionConsumer;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import app.log.HwLog2;
import app.notification2.NotificationAllCfgInfo;
import app.notification.ui.BatchManagerViewHolder;
import app.notification.ui.LockScreenPreference;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;
import java.util.function.Consumer;

public final class NotificationArrowListAdapter extends BaseNotificationAdapter implements
        HnCardGroupCallback {
    /**
     * Handed to each BatchManagerViewHolder created in getView.
     */
    @NonNull
    public final Consumer<Integer> switchListener;

    /**
     * Set by getView when the header row is bound; while it is null, applyConfiguration does
     * nothing.
     */
    public LockScreenPreference preferenceHolder;

    /**
     * Set by getView when the batch row is bound; the fragment checks it for null before handling
     * a batch-row click.
     */
    public BatchManagerViewHolder batchHolder;

    /**
     * When true, the batch row stays in the list but is set to GONE.
     */
    public final boolean batchMode;

    /**
     * Opens the channel settings screen for the clicked app row. The row's tag must be a
     * ViewHolder carrying a config item, and the context must be an Activity; otherwise the click
     * is only logged. The activity is started as the profile user derived from the app's uid, so
     * an app in another profile opens under that profile.
     */
    public View.OnClickListener itemClickListener = view ->
    {
        Object tag = view.getTag();
        if (!(tag instanceof ViewHolder)) {
            HwLog2.warnLog(TAG, "onClick: " + "viewHolder is null");
            return;
        }

        ViewHolder viewHolder = (ViewHolder) tag;
        NotificationAllCfgInfo cfgInfo = viewHolder.item;

        if (cfgInfo == null) {
            HwLog2.warnLog(TAG, "onClick: " + "cfgInfo is null");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("packageName",
                cfgInfo.getPackageName());
        if (mContext != null && mContext instanceof Activity) {
            intent.setClass(mContext,
                    NotificationAllChannelSettingsActivity.class);
        }
        else {
            HwLog2.errorLog(TAG, "onClick: mContext is null or is not activity");
            return;
        }
        UserHandle userHandle = NotificationHelper.getProfileUserHandle(cfgInfo.getUid());
        ContextEx.startActivityAsUser(mContext, intent, null,
                userHandle);
    };
    private static final String TAG = "NotificationArrowListAdapter";
    /**
     * Key passed to describe() when building an app row's message; it holds the same "app_name"
     * value given to the superclass.
     */
    public final String labelKey;

    public NotificationArrowListAdapter(Activity context, ArrayList items,
                                 boolean batchModel, @NonNull ActionConsumer listener) {
        super(context, items, "app_name");
        labelKey = "app_name";
        batchMode = batchModel;
        switchListener = listener;
    }

    @Override
    public void applyConfiguration(Configuration newConfig) {
        // Only the header row reacts to configuration changes; with the blur effect enabled the
        // stack-style icon set is refreshed, otherwise the hide-style one.
        LockScreenPreference holder = preferenceHolder;
        if (holder != null) {
            HwLog2.infoLog("PreferenceViewHolder", "onConfigurationChanged: orientation changed");
            boolean useSecondary = LockScreenPreference.isBlurEffectEnabled();
            HwImageView startImage = holder.iconStyleIcon;
            HwImageView endImage = holder.listStyleIcon;
            if (useSecondary) {
                holder.updateNewStyleIcons(startImage, endImage, holder.stackStyleIcon, newConfig, false);
            } else {
                holder.updateOldStyleIcons(startImage, endImage, holder.hideStyleIcon, newConfig, false);
            }
        }
    }

    @Override
    public int getCardGroupId(int position) {
        // The header at position 0 gets -1 and every other row gets group 1, so the batch row and
        // the app rows form one card group.
        return position == 0 ? -1 : 1;
    }

    @Override
    public int getCount() {
        // Adds the two fixed rows, header and batch, to the base count; for example, a base count
        // of 5 gives 7 rows, and the last row, at position 6, maps to item 4.
        return super.getCount() + 1 + 1;
    }

    @Override
    public int getDividerPaddingEnd(int position) {
        return -1;
    }

    @Override
    public int getDividerPaddingStart(int position) {
        // The batch row returns -1 instead of a computed inset.
        if (position == 1) {
            return -1;
        }
        Resources res = mContext.getResources();
        int maxStart = res.getDimensionPixelSize(R.dimen.magic_dimens_max_start);
        int imageWidth = res.getDimensionPixelSize(R.dimen.list_item_image_width);
        int padding = res.getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_large);
        // Starts the divider past the icon; for example, 16 + 40 + 12 px gives an inset of 68 px.
        return maxStart + imageWidth + padding;
    }

    @Override
    public int getItemViewType(int position) {
        // These three values match the constants in getView and the count of 3 from
        // getViewTypeCount.
        if (position == 0) {
            return 0;
        }
        else if (position == 1) {
            return 1;
        }
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Without a context nothing can be inflated, so the recycled view, which may be null, is
        // returned as it is.
        if (mContext == null) {
            return convertView;
        }

        final int viewTypeHead = 0;
        final int viewTypeBatch = 1;
        final int viewTypeData = 2;

        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        switch (getItemViewType(position)) {
            case viewTypeHead: {
                // A recycled view is reused only if its tag is already a LockScreenPreference;
                // otherwise a new header is inflated and the stored holder is replaced.
                Object tag = convertView != null ? convertView.getTag() : null;
                if (!(tag instanceof LockScreenPreference)) {
                    convertView =
                            layoutInflater.inflate(R.layout.notification_main_fragment_preference_layout,
                                    parent, false);
                    preferenceHolder = new LockScreenPreference(mContext, convertView);
                    convertView.setTag(preferenceHolder);
                }
                else {
                    preferenceHolder = (LockScreenPreference) tag;
                }
                AppConfigHelper.getInstance().initCustomConfig();
            }
            break;
            case viewTypeBatch: {
                Object tag = convertView != null ? convertView.getTag() : null;
                if (!(tag instanceof BatchManagerViewHolder)) {
                    convertView =
                            layoutInflater
                                    .inflate(R.layout.notification_main_fragment_preference_batch_manager,
                                            parent, false);
                    batchHolder = new BatchManagerViewHolder(convertView, switchListener);
                    convertView.setTag(batchHolder);
                }
                else {
                    batchHolder = (BatchManagerViewHolder) tag;
                }
                // In batchMode the row is hidden, but its holder is still stored so the fragment
                // can see it.
                batchHolder.setVisibility(this.batchMode ? View.GONE : View.VISIBLE);
                // The batch row is disabled while AppConfigHelper reports allowed white apps, and
                // isEnabled applies the same rule to list clicks.
                batchHolder.setEnabled(!AppConfigHelper.getInstance().hasAllowWhiteApps());
            }
            break;
            case viewTypeData: {
                // Skips the header and batch rows: position 2 maps to item 0 and position 5 to
                // item 3. Out-of-range positions, and maps without a NotificationAllCfgInfo under
                // "app_info", are logged and the view is returned unbound.
                int pos = position - 2;
                if (pos < 0 || items == null || pos >= items.size()) {
                    HwLog2.warnLog(TAG, "index: " + pos + "is out of range");
                    break;
                }
                Map<String, ?> itemMap = items.get(pos);
                Object appCfg = itemMap.get("app_info");
                if (!(appCfg instanceof NotificationAllCfgInfo)) {
                    HwLog2.errorLog(TAG, "appCfgInfo is null, return!");
                    break;
                }
                NotificationAllCfgInfo appcfgInfo = (NotificationAllCfgInfo) appCfg;
                Object tag = convertView != null ? convertView.getTag() : null;
                ViewHolder holder;
                if (!(tag instanceof ViewHolder)) {
                    convertView =
                            layoutInflater
                                    .inflate(R.layout.notification_center_fragment_listitem_arrow, parent,
                                            false);
                    holder = new ViewHolder(convertView, appcfgInfo);
                    convertView.setTag(holder);
                }
                else {
                    holder = (ViewHolder) tag;
                }
                if (holder == null || appcfgInfo == null) {
                    break;
                }
                // Updated on every bind, so a recycled row's click listener opens the app it now
                // shows, not the one it was created for.
                holder.item = appcfgInfo;
                helper.showPackageIconForUser(UserHandleEx.getUserId(appcfgInfo.getUid()),
                        holder.icon, appcfgInfo.getPackageName());
                holder.tv_title.setText(appcfgInfo.getLabel());

                holder.rowlayout.setOnClickListener(itemClickListener);
                holder.detailView
                        .setText((appcfgInfo.isEnabled() ? R.string.notification_all_channel_setting_open
                                : R.string.notification_all_channel_setting_close));
                AppConfigHelper.getInstance().initCustomConfig();
                holder.tv_message.setText(appcfgInfo.describe(labelKey));
                // The click listener set above is removed here while white apps are allowed, so a
                // disabled row gives no click.
                if (AppConfigHelper.getInstance().hasAllowWhiteApps()) {
                    holder.tv_title.setEnabled(false);
                    holder.detailView.setEnabled(false);
                    holder.rowlayout.setEnabled(false);
                    holder.rowlayout.setOnClickListener(null);
                }
                else {
                    holder.tv_title.setEnabled(true);
                    holder.detailView.setEnabled(true);
                    holder.rowlayout.setEnabled(true);
                }
            }
            break;
            default:
                HwLog2.warnLog(TAG, "getView: unexcepted type:");
                break;
        }

        // Every row type hides its layout's own divider view, if the layout has one.
        if (convertView != null) {
            View view = convertView.findViewById(R.id.listview_item_divider);
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the three types returned by getItemViewType.
        return 3;
    }

    @Override
    public boolean isEnabled(int position) {
        // The header is never enabled, and the batch row is disabled under the same white-app
        // condition used in getView; app rows defer to the base class.
        if (position == 1 && AppConfigHelper.AppConfigHolder.INSTANCE.hasAllowWhiteApps()) {
            return false;
        }
        if (position == 0) {
            return false;
        }
        return super.isEnabled(position);
    }
}
