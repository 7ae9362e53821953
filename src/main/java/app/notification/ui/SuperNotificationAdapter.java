/*
 * Builds rows for a list of apps, each with a super-notification switch. newView inflates either
 * an empty-result view for a null item or a switch row tagged with its view holder. bindView then
 * fills a row through that holder, loading icon, label and background, and sets the switch from
 * the app's current super flag. All rows form one card group, with divider insets summed from
 * dimension resources.
 */
package app.notification.ui;

import java.util.ArrayList;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import app.appcontrol3.BaseListAdapter;
import app.applist.SuperNotificationUtils;
import app.context2.SystemUtils;
import app.helper.LogBuilder;
import app.notification2.SuperNotificationInfo;

import com.hihonor.android.os.UserHandleEx;
import com.hihonor.android.widget.card.HnCardGroupCallback;
import com.hihonor.harassmentinterception.ui.CheckedChangeListener;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.hwswitch.widget.HwSwitch;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.icon2.IconLoader;

import kotlin.jvm.internal.Intrinsics;

public final class SuperNotificationAdapter extends BaseListAdapter implements HnCardGroupCallback {
    public static final int VIEW_TYPE_ITEM = 0;
    /**
     * One icon loader is shared by every row of this adapter.
     */
    public final IconLoader iconLoader = new IconLoader();

    public SuperNotificationAdapter(Activity activity) {
        super(activity, null);
    }

    @Override
    public void setItems(ArrayList list) {
        refreshItems(list);
    }

    /**
     * Every position returns the same id 1, so all rows fall into a single card group.
     */
    public final int getCardGroupId(int position) {
        return 1;
    }

    /**
     * End inset is magic_dimens_max_end plus hwswitch_padding; for example, 24 px plus 8 px gives
     * 32 px.
     */
    public final int getDividerPaddingEnd(int position) {
        Context context = SystemUtils.appContext;
        return context.getResources().getDimensionPixelOffset(R.dimen.magic_dimens_max_end)
                + context.getResources().getDimensionPixelOffset(R.dimen.hwswitch_padding);
    }

    /**
     * Start inset is the sum of three offsets; for example, 24 + 40 + 16 px gives 80 px, so the
     * divider begins past the image width and margin.
     */
    public final int getDividerPaddingStart(int position) {
        Context context = SystemUtils.appContext;
        return context.getResources().getDimensionPixelOffset(R.dimen.magic_dimens_max_start)
                + context.getResources().getDimensionPixelOffset(R.dimen.list_item_image_width)
                + context.getResources().getDimensionPixelOffset(R.dimen.margin_l);
    }

    @Override
    public final void bindView(View view, Object item) {
        SuperNotificationInfo superNotificationInfo = (SuperNotificationInfo) item;
        Intrinsics.checkNotNullParameter(superNotificationInfo, "item");
        // Rows without a SuperNotificationViewHolder tag, such as the empty-result view, are left
        // untouched.
        Object tag = view != null ? view.getTag() : null;
        SuperNotificationViewHolder superNotificationViewHolder = tag instanceof SuperNotificationViewHolder ? (SuperNotificationViewHolder) tag : null;
        if (superNotificationViewHolder != null) {
            // The holder's item is replaced first, so getIcon below returns this same item.
            superNotificationViewHolder.setItem(superNotificationInfo);
            IconLoader loader = this.iconLoader;
            String pkgName = superNotificationInfo.getPackageName();
            Intrinsics.checkNotNullExpressionValue(pkgName, "item.pkgName");
            // The user id is derived from the app's uid so the icon is loaded for the right user.
            int userId = UserHandleEx.getUserId(superNotificationInfo.getUid());
            HwImageView title = superNotificationViewHolder.getTitle();
            // All further binding runs only when the row's image view was found.
            if (title != null) {
                loader.loadIcon(userId, title, pkgName);
                TextView titleText = superNotificationViewHolder.getTitleText();
                if (titleText != null) {
                    titleText.setText(superNotificationInfo.getLabel());
                }
                // Resolves the drawable by name at run time. getIdentifier returns 0 if nothing is
                // found, and setBackgroundResource(0) then removes the background.
                int identifier = SystemUtils.getAppContext().getResources()
                        .getIdentifier("@*androidhnext:drawable/item_background_magic", null, null);
                View layout = superNotificationViewHolder.getLayout();
                if (layout != null) {
                    layout.setBackgroundResource(identifier);
                }
                SuperNotificationInfo icon = superNotificationViewHolder.getIcon();
                if (icon != null) {
                    View iconView = superNotificationViewHolder.iconImage;
                    if (iconView != null) {
                        // Alpha and enabled state are reset on each bind, so a reused row always
                        // shows as active.
                        iconView.setAlpha(1.0f);
                    }
                    View switchView = superNotificationViewHolder.switchView;
                    if (switchView != null) {
                        switchView.setEnabled(true);
                    }
                    // The switch is on only when getAppSuper returns exactly 1 for this uid and
                    // package.
                    boolean superEnabled = SuperNotificationUtils.InstanceHolder.instance
                            .getAppSuper(icon.uid, icon.packageName) == 1;
                    HwSwitch hwSwitch = superNotificationViewHolder.switchView;
                    if (hwSwitch != null) {
                        // The listener is removed before setChecked, so the programmatic update
                        // does not fire a listener left from an earlier bind; a new one for this
                        // item is set afterwards.
                        hwSwitch.setOnCheckedChangeListener(null);
                        hwSwitch.setChecked(superEnabled);
                    }
                    LogBuilder.logBoolean("holder.tvSwitch ", superEnabled, "SuperNotificationSearchAdapter");
                    CompoundButton compoundButton = superNotificationViewHolder.switchView;
                    if (compoundButton != null) {
                        compoundButton.setOnCheckedChangeListener(new CheckedChangeListener(2, icon));
                    }
                    View titleView = superNotificationViewHolder.titleText;
                    if (titleView != null) {
                        titleView.setEnabled(true);
                    }
                }
            }
        }
    }

    @Override
    public final View newView(ViewGroup viewGroup, Object item) {
        SuperNotificationInfo superNotificationInfo = (SuperNotificationInfo) item;
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        // A null item produces the empty-result layout, which carries no holder tag, so bindView
        // skips it.
        if (superNotificationInfo == null) {
            View emptyView = this.inflater.inflate(R.layout.common_empty_layout, null);
            HwImageView hwImageView = (HwImageView) emptyView.findViewById(R.id.empty_image);
            HwTextView hwTextView = (HwTextView) emptyView.findViewById(R.id.empty_text);
            hwImageView.setImageResource(R.drawable.ic_no_apps);
            hwTextView.setText(R.string.Security_Patch_No_Match);
            return emptyView;
        }
        View rowView = this.inflater.inflate(R.layout.super_notification_listitem_switch_layout, null);
        // The holder is attached as the row's tag, which is where bindView finds it.
        rowView.setTag(new SuperNotificationViewHolder(rowView, superNotificationInfo));
        return rowView;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
    }

    @Override
    public final void onClick(View view) {
    }

    /**
     * Caches a row's views and the item it currently shows; the switch and the layout also carry
     * the holder as their tag. getIcon returns the item and getTitle returns the image view.
     */
    public static final class SuperNotificationViewHolder {
        public HwImageView iconImage;
        public View layout;
        public SuperNotificationInfo item;
        public HwTextView titleText;
        public com.hihonor.uikit.phone.hwswitch.widget.HwSwitch switchView;

        public SuperNotificationViewHolder(View view, SuperNotificationInfo superNotificationInfo) {
            // Each lookup tolerates a null view and then leaves its field null.
            this.iconImage = view != null ? (HwImageView) view.findViewById(R.id.super_notification_package_image) : null;
            this.titleText = view != null ? (HwTextView) view.findViewById(R.id.super_notification_package_text) : null;
            com.hihonor.uikit.phone.hwswitch.widget.HwSwitch hwSwitch = view != null
                    ? (com.hihonor.uikit.phone.hwswitch.widget.HwSwitch) view.findViewById(R.id.super_notification_package_switch)
                    : null;
            this.switchView = hwSwitch;
            if (hwSwitch != null) {
                hwSwitch.setTag(this);
            }
            View allLayout = view != null ? view.findViewById(R.id.super_second_all_layout) : null;
            this.layout = allLayout;
            if (allLayout != null) {
                allLayout.setTag(this);
            }
            // item stays null when no info is passed; bindView later sets it through setItem.
            if (superNotificationInfo != null) {
                this.item = superNotificationInfo;
            }
        }

        public final SuperNotificationInfo getIcon() {
            return this.item;
        }

        public final HwImageView getTitle() {
            return this.iconImage;
        }

        public final View getLayout() {
            return this.layout;
        }

        public final HwTextView getTitleText() {
            return this.titleText;
        }

        public final void setItem(SuperNotificationInfo superNotificationInfo) {
            this.item = superNotificationInfo;
        }
    }
}
