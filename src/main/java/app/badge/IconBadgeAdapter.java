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
    public IconLoader iconLoader;

    @NonNull
    public Context context;

    public IconBadgeFragment fragment;

    public IconBadgeAdapter(@NonNull Context context, List<Map<String, Object>> mData) {
        super(context, 0, mData, "notification_icon");
        this.context = context;
        this.iconLoader = new IconLoader();
    }

    /**
     * Rows never take clicks as a whole; toggling goes through each row's switch.
     */
    public boolean isEnabled(int index) {
        return false;
    }

    @Override
    public int getCardType(int position) {
        // The last row gets card type 3 and every other row gets 2, so the final card is styled
        // differently.
        if (position == getCount() - 1) {
            return 3;
        }
        return 2;
    }

    @Override
    public final int getDividerPaddingStart(int i) {

        // Chains three dimensions. Each getDimensionPlus call takes the previous result as its
        // base.
        int paddingEnd = context.getResources().getDimensionPixelSize(R.dimen.magic_dimens_max_start);
        int list_item_image_width = LogUtil.getDimensionPlus(context, R.dimen.list_item_image_width, paddingEnd);
        int magic_dimens_max_start = LogUtil.getDimensionPlus(context, R.dimen.magic_dimens_element_horizontal_large, list_item_image_width);
        return magic_dimens_max_start;
    }

    public final int getDividerPaddingEnd(int i) {
        // Returns -1 for the end padding of every row.
        return -1;
    }

    /**
     * Inflates a fresh view on every call and ignores contentView, so rows are never recycled.
     */
    public View getView(final int i, View contentView, ViewGroup viewGroup) {
        AppItemHolder uIItemHodler = new AppItemHolder();
        View view = LayoutInflater.from(context).inflate(R.layout.iconbadgemanager_corner_icon_list_item, null);

        uIItemHodler.iconView = view.findViewById(R.id.iv_icon);
        // Field names and view ids are crossed here. IconBadgeManageAdapter uses the same pairing,
        // so keep both in step.
        uIItemHodler.hihonorIconView = view.findViewById(R.id.iv_badge_android);
        uIItemHodler.androidIconView = view.findViewById(R.id.iv_badge_hihonor);
        // This is initial visibility only. Rows with data are reset below from their checked
        // state.
        if (fragment.androidBadgeSelected) {
            uIItemHodler.hihonorIconView.setVisibility(View.VISIBLE);
            uIItemHodler.androidIconView.setVisibility(View.GONE);
            uIItemHodler.hihonorIconView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_setting_dots, null));
        } else {
            uIItemHodler.hihonorIconView.setVisibility(View.GONE);
            uIItemHodler.androidIconView.setVisibility(View.VISIBLE);
        }
        uIItemHodler.titleView = view.findViewById(R.id.icon_badge_title);
        uIItemHodler.summaryView = view.findViewById(R.id.icon_badge_describtion);
        uIItemHodler.switchView = view.findViewById(R.id.icon_badge_switch);
        view.setTag(uIItemHodler);
        List<Map<String, Object>> currentConfigs = fragment.getCurrentAppList();
        Map<String, Object> configMap = new ArrayMap<>();
        // An out-of-range index leaves the map empty, and the bare inflated view is returned.
        if (i >= 0 && i < currentConfigs.size()) {
            configMap = currentConfigs.get(i);
        }
        if (configMap.isEmpty()) {
            HwLog2.warnLog("IconBadgeAdapter", "getView: map is empty");
            return view;
        }
        Object obj = configMap.get("icon_info");
        if (!(obj instanceof LauncherAppInfo)) {
            HwLog2.warnLog("IconBadgeAdapter", "getView: config is null");
            return view;
        }

        // The tag was set above, so this check passes for views made here.
        Object obj2 = view.getTag();
        if (!(obj2 instanceof AppItemHolder)) {
            HwLog2.warnLog("IconBadgeAdapter", "getView: config is null");
            return view;
        }

        AppItemHolder uIItemHodler2 = (AppItemHolder) obj2;
        uIItemHodler2.appConfig = (LauncherAppInfo) obj;
        IconLoader iconLoaders = this.iconLoader;
        String name = uIItemHodler2.appConfig.getPackageName();
        LauncherAppInfo launcherAppInfo = uIItemHodler2.appConfig;
        iconLoaders.loadIcon(UserHandleEx.getUserId(launcherAppInfo.getUid()), uIItemHodler2.iconView, name);
        uIItemHodler2.titleView.setText(uIItemHodler2.appConfig.getLabel());
        // The listener is cleared before setChecked. Otherwise binding would fire
        // IconBadgeItemClickListener and shift the unchecked count.
        uIItemHodler2.switchView.setOnCheckedChangeListener(null);
        uIItemHodler2.switchView.setChecked(uIItemHodler2.appConfig.isChecked());
        boolean isChecked = uIItemHodler2.appConfig.isChecked();
        // A badge shows only for checked apps. fragment.isAndroidBadgeSelected() decides which of
        // the two views shows it.
        uIItemHodler2.hihonorIconView.setVisibility(isChecked && fragment.isAndroidBadgeSelected() ? View.VISIBLE : View.GONE);
        uIItemHodler2.androidIconView.setVisibility(isChecked && !fragment.isAndroidBadgeSelected() ? View.VISIBLE : View.GONE);
        uIItemHodler2.switchView.setTag(uIItemHodler2);
        uIItemHodler2.switchView.setOnCheckedChangeListener(new IconBadgeItemClickListener(fragment));
        uIItemHodler2.summaryView.setText(fragment.getSummary(uIItemHodler2.appConfig.isChecked()));
        return view;
    }
}
