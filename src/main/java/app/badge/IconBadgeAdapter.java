/*
 * List adapter for the icon badge settings screen. Each row shows an app's icon, label and on/off
 * switch, plus a dot or number badge preview, and the rows are read from the fragment's current
 * app list. getView builds every row fresh and wires its switch to an IconBadgeItemClickListener,
 * which writes changes back. The fragment's androidBadgeSelected flag decides which badge style is
 * shown, so the fragment field has to be set before the list is drawn.
 */
package app.badge;

import android.content.Context;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.hihonor.android.os.UserHandleEx;
import com.hihonor.android.widget.HwSortedTextListAdapter;
import com.hihonor.android.widget.card.HnCardTypeCallback;
import com.hihonor.systemmanager.R;

import app.helper.LogUtil;
import app.icon2.IconLoader;
import app.log.HwLog2;
import app.notification2.LauncherAppInfo;

import java.util.List;
import java.util.Map;

public final class IconBadgeAdapter extends HwSortedTextListAdapter implements HnCardTypeCallback {
    /**
     * Shared by all rows; each icon is looked up by user id and package name.
     */
    public IconLoader iconLoader;

    @NonNull
    public Context context;

    public IconBadgeFragment fragment;

    /**
     * mData goes to the sorted-list base class under the key notification_icon. getView, however,
     * takes each row's data by position from fragment.getCurrentAppList.
     */
    public IconBadgeAdapter(@NonNull Context context, List<Map<String, Object>> mData) {
        super(context, 0, mData, "notification_icon");
        this.context = context;
        this.iconLoader = new IconLoader();
    }

    /**
     * Returns false for every position, so the rows themselves are not selectable and interaction
     * goes through each row's switch.
     */
    public boolean isEnabled(int index) {
        return false;
    }

    @Override
    public int getCardType(int position) {
        if (position == getCount() - 1) {
            return 3;
        }
        return 2;
    }

    @Override
    public final int getDividerPaddingStart(int position) {

        // The start padding begins at magic_dimens_max_start. list_item_image_width and then
        // magic_dimens_element_horizontal_large are each combined with the previous result through
        // LogUtil.getDimensionPlus, so the local names do not match the values they hold.
        int paddingEnd = context.getResources().getDimensionPixelSize(R.dimen.magic_dimens_max_start);
        int list_item_image_width = LogUtil.getDimensionPlus(context, R.dimen.list_item_image_width, paddingEnd);
        int magic_dimens_max_start = LogUtil.getDimensionPlus(context, R.dimen.magic_dimens_element_horizontal_large, list_item_image_width);
        return magic_dimens_max_start;
    }

    public final int getDividerPaddingEnd(int position) {
        // Returns -1 for every position, while the start padding is computed.
        return -1;
    }

    /**
     * Inflates a new row on every call and ignores contentView, so no view is reused. The badge
     * views are first set from the fragment's style alone and adjusted once the app is known. A
     * position out of range, a missing icon_info, or an icon_info that is not a LauncherAppInfo
     * returns the row with only that first setup.
     */
    public View getView(final int position, View contentView, ViewGroup viewGroup) {
        AppItemHolder itemHolder = new AppItemHolder();
        View view = LayoutInflater.from(context).inflate(R.layout.iconbadgemanager_corner_icon_list_item, null);

        itemHolder.iconView = view.findViewById(R.id.iv_icon);
        // iv_badge_android is the dot badge and iv_badge_hihonor the number badge.
        // IconBadgeManageAdapter uses the same pairing, so keep both in step.
        itemHolder.dotBadgeView = view.findViewById(R.id.iv_badge_android);
        itemHolder.numberBadgeView = view.findViewById(R.id.iv_badge_hihonor);
        // Sets the initial badge style before the app's checked state is read; only the dot branch
        // also assigns the settings dot drawable.
        if (fragment.androidBadgeSelected) {
            itemHolder.dotBadgeView.setVisibility(View.VISIBLE);
            itemHolder.numberBadgeView.setVisibility(View.GONE);
            itemHolder.dotBadgeView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_setting_dots, null));
        } else {
            itemHolder.dotBadgeView.setVisibility(View.GONE);
            itemHolder.numberBadgeView.setVisibility(View.VISIBLE);
        }
        itemHolder.titleView = view.findViewById(R.id.icon_badge_title);
        itemHolder.summaryView = view.findViewById(R.id.icon_badge_describtion);
        itemHolder.switchView = view.findViewById(R.id.icon_badge_switch);
        view.setTag(itemHolder);
        List<Map<String, Object>> currentConfigs = fragment.getCurrentAppList();
        Map<String, Object> configMap = new ArrayMap<>();
        // An out-of-range position keeps the empty ArrayMap, which the empty check below turns
        // into an early return.
        if (position >= 0 && position < currentConfigs.size()) {
            configMap = currentConfigs.get(position);
        }
        if (configMap.isEmpty()) {
            HwLog2.warnLog("IconBadgeAdapter", "getView: map is empty");
            return view;
        }
        Object iconInfo = configMap.get("icon_info");
        if (!(iconInfo instanceof LauncherAppInfo)) {
            HwLog2.warnLog("IconBadgeAdapter", "getView: config is null");
            return view;
        }

        // The tag was set to itemHolder above, so holder ends up being that same object.
        Object tag = view.getTag();
        if (!(tag instanceof AppItemHolder)) {
            HwLog2.warnLog("IconBadgeAdapter", "getView: config is null");
            return view;
        }

        AppItemHolder holder = (AppItemHolder) tag;
        holder.appConfig = (LauncherAppInfo) iconInfo;
        IconLoader iconLoaders = this.iconLoader;
        String name = holder.appConfig.getPackageName();
        LauncherAppInfo launcherAppInfo = holder.appConfig;
        iconLoaders.loadIcon(UserHandleEx.getUserId(launcherAppInfo.getUid()), holder.iconView, name);
        holder.titleView.setText(holder.appConfig.getLabel());
        // The listener is cleared before setChecked, so restoring the stored state does not fire
        // IconBadgeItemClickListener and record it as a user change.
        holder.switchView.setOnCheckedChangeListener(null);
        holder.switchView.setChecked(holder.appConfig.isChecked());
        boolean isChecked = holder.appConfig.isChecked();
        // A preview shows only for a checked app: the dot with the android style, the number
        // otherwise. For example, checked with the dot style gives dot visible and number gone,
        // and unchecked hides both.
        holder.dotBadgeView.setVisibility(isChecked && fragment.isAndroidBadgeSelected() ? View.VISIBLE : View.GONE);
        holder.numberBadgeView.setVisibility(isChecked && !fragment.isAndroidBadgeSelected() ? View.VISIBLE : View.GONE);
        // The holder is stored as the switch's tag, which is how IconBadgeItemClickListener finds
        // the row's app and views.
        holder.switchView.setTag(holder);
        holder.switchView.setOnCheckedChangeListener(new IconBadgeItemClickListener(fragment));
        holder.summaryView.setText(fragment.getSummary(holder.appConfig.isChecked()));
        return view;
    }
}
