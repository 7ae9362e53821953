/*
 * Base list adapter for the notification app lists. It hands the rows and a sort key to
 * HwSortedTextListAdapter, and keeps the same list and an IconLoader for subclasses. It also
 * defines the row holder that caches a row's views and its NotificationAllCfgInfo. The holder
 * stores itself as the tag of the row layout and the switch, so a later event on either view can
 * reach the row's data through getTag.
 */
package com.hihonor.notificationmanager.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

import androidx.annotation.NonNull;

import com.hihonor.android.widget.HwSortedTextListAdapter;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwswitch.widget.HwSwitch;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.notification2.NotificationAllCfgInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.icon2.IconLoader;

public abstract class BaseNotificationAdapter extends HwSortedTextListAdapter {
    public Context context;
    public IconLoader helper;
    public List<? extends Map<String, ?>> items;

    /**
     * The items list goes to the superclass with layout resource 0 and the given sort key, and is
     * also kept in the items field for subclasses.
     */
    public BaseNotificationAdapter(Activity context, @NonNull ArrayList items, String sort) {
        super(context, 0, items, sort);
        this.context = context;
        this.helper = new IconLoader();
        this.items = items;
    }

    /**
     * Does nothing by default; NotificationSwitchCenterFragment calls it from
     * onConfigurationChanged, so an override here is where a subclass reacts.
     */
    public void applyConfiguration(Configuration newConfig) {
    }

    public static final class ViewHolder {
        public HwImageView icon = null;
        public HwTextView tv_title = null;
        public HwTextView tv_message = null;
        public HwSwitch switchview = null;
        public View rowlayout = null;
        public HwTextView detailView = null;

        public NotificationAllCfgInfo item = null;

        public ViewHolder(View item_layout, NotificationAllCfgInfo item) {
            // With a null view or a null item the holder keeps every field null, so code using a
            // holder must check its fields first.
            if (item_layout == null || item == null) {
                return;
            }
            this.icon = (HwImageView) item_layout.findViewById(R.id.notification_package_image);
            this.tv_title = (HwTextView) item_layout.findViewById(R.id.notification_package_text);
            this.tv_message = (HwTextView) item_layout.findViewById(R.id.notification_package_tip);

            this.switchview = (HwSwitch) item_layout.findViewById(R.id.notification_package_switch);

            // A row layout may have no switch; only a switch that is found gets the holder as its
            // tag.
            if (this.switchview != null) {
                this.switchview.setTag(this);
            }

            this.rowlayout = item_layout.findViewById(R.id.second_all_layout);
            this.rowlayout.setTag(this);

            this.detailView = (HwTextView) item_layout.findViewById(R.id.notification_package_detail);

            this.item = item;
        }
    }
}
