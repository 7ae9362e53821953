/*
 * Adapter for the searchable badge management list, built on BaseListAdapter's newView and
 * bindView split. newView inflates either an empty-result placeholder for a null item or an app
 * row whose views are cached in an AppItemHolder tag. bindView then fills that holder from a
 * LauncherAppInfo. The IconBadgeFragment is found by fragment tag at construction, and its
 * androidBadgeSelected flag picks the dot or number preview. Switch changes go through
 * IconBadgeItemClickListener, and tapping a row flips its switch and calls notifyConfigChanged on
 * the fragment.
 */
package app.badge;

import java.util.ArrayList;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.hihonor.android.os.UserHandleEx;
import com.hihonor.android.widget.card.HnCardGroupCallback;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.appcontrol3.BaseListAdapter;
import app.context2.SystemUtils;
import app.helper.LogUtil;
import app.icon2.IconLoader;
import app.log.HwLog2;
import app.notification2.LauncherAppInfo;
import applock.util.AppLockLogger;

public final class IconBadgeManageAdapter extends BaseListAdapter implements HnCardGroupCallback {
    /**
     * Used only when the LauncherAppInfo carries no icon of its own.
     */
    public final IconLoader iconLoader;

    /**
     * Set only if the fragment tagged search_toolbar_activity_fragment_tag is an IconBadgeFragment
     * at construction. Otherwise it stays null, and rows bind without badge state, summary or
     * switch listener.
     */
    public IconBadgeFragment fragment;

    public IconBadgeManageAdapter(Activity context) {
        super(context, null);
        Object findFragmentByTag = context.getFragmentManager().findFragmentByTag("search_toolbar_activity_fragment_tag");
        if (findFragmentByTag instanceof IconBadgeFragment) {
            this.fragment = (IconBadgeFragment) findFragmentByTag;
        }
        this.iconLoader = new IconLoader();
    }

    @Override
    public void setItems(ArrayList list) {
        refreshItems(list);
    }

    @Override
    public void bindView(View view, Object item) {

        // Placeholder views for null items get no AppItemHolder tag, so bindView returns for them
        // at the tag check below.
        LauncherAppInfo launcherAppInfo = (LauncherAppInfo) item;
        if (view == null) {
            HwLog2.errorLog("IconBadgeManageAdapter", "view is null");
            return;
        }
        Object viewHolder = view.getTag();
        if (!(viewHolder instanceof AppItemHolder)) {
            AppLockLogger.logWarn("IconBadgeManageAdapter", "bindView: viewHolder is null");
            return;
        }

        AppItemHolder itemHolder = (AppItemHolder) viewHolder;
        itemHolder.appConfig = launcherAppInfo;
        // A preloaded icon is shown directly; otherwise the loader fetches it by user id and
        // package name.
        if (launcherAppInfo.getIcon() != null) {
            itemHolder.iconView.setImageDrawable(launcherAppInfo.getIcon());
        } else {
            IconLoader iconLoaders = this.iconLoader;
            String name = launcherAppInfo.getPackageName();
            iconLoaders.loadIcon(UserHandleEx.getUserId(launcherAppInfo.getUid()), itemHolder.iconView, name);
        }
        itemHolder.titleView.setText(launcherAppInfo.getLabel());
        // Cleared before setChecked so that restoring the stored state does not fire
        // IconBadgeItemClickListener from an earlier bind.
        itemHolder.switchView.setOnCheckedChangeListener(null);
        itemHolder.switchView.setChecked(launcherAppInfo.isChecked());
        // The tag lets IconBadgeItemClickListener and onClick reach this row's app and views.
        itemHolder.switchView.setTag(viewHolder);
        if (this.fragment != null) {

            boolean isChecked = launcherAppInfo.isChecked();
            // The same rule as IconBadgeAdapter: a checked app shows the dot with the android
            // style or the number otherwise, and an unchecked app shows neither.
            boolean dotBadgeShown = isChecked && fragment.androidBadgeSelected;
            itemHolder.dotBadgeView.setVisibility(dotBadgeShown ? View.VISIBLE : View.GONE);
            boolean numberBadgeShown = isChecked && !fragment.androidBadgeSelected;
            itemHolder.numberBadgeView.setVisibility(numberBadgeShown ? View.VISIBLE : View.GONE);
            if (isChecked && fragment.androidBadgeSelected) {
                // The dot is tinted with default_badge_color, or with color 0 when getResources
                // returns null.
                itemHolder.dotBadgeView.setColorFilter(context.getResources() == null ? 0 : context.getResources().getColor(R.color.default_badge_color, null));
            }
            itemHolder.switchView.setOnCheckedChangeListener(new IconBadgeItemClickListener(fragment));
            itemHolder.summaryView.setText(fragment.getSummary(itemHolder.appConfig.checked));
        } else {
            HwLog2.errorLog("IconBadgeManageAdapter", "IconBadgeManagerFragment instance is null, so return. ");
        }
    }

    @Override
    public View newView(ViewGroup parent, Object item) {
        View view;

        LauncherAppInfo launcherAppInfo = (LauncherAppInfo) item;
        // Stays null for the placeholder, which therefore gets no tag.
        AppItemHolder appItemHolder = null;
        if (launcherAppInfo == null) {
            // A null item produces the common empty layout with the no-match text.
            view = inflater.inflate(R.layout.common_empty_layout, parent, false);
            HwImageView imageView = view.findViewById(R.id.empty_image);
            HwTextView textView = view.findViewById(R.id.empty_text);
            imageView.setImageResource(R.drawable.ic_public_empty);
            textView.setText(R.string.Security_Patch_No_Match);
        } else {
            appItemHolder = new AppItemHolder();
            view = inflater.inflate(R.layout.iconbadgemanager_corner_icon_list_item, parent, false);
            appItemHolder.iconView = view.findViewById(R.id.iv_icon);
            // Same id pairing as IconBadgeAdapter; keep the two in step.
            appItemHolder.dotBadgeView = view.findViewById(R.id.iv_badge_android);
            appItemHolder.numberBadgeView = view.findViewById(R.id.iv_badge_hihonor);
            appItemHolder.titleView = view.findViewById(R.id.icon_badge_title);
            appItemHolder.summaryView = view.findViewById(R.id.icon_badge_describtion);
            appItemHolder.switchView = view.findViewById(R.id.icon_badge_switch);
            view.setTag(appItemHolder);

            // Sets the initial style only; bindView then resets visibility from the app's checked
            // state.
            if (this.fragment == null) {
                HwLog2.errorLog("IconBadgeManageAdapter", "IconBadgeManagerFragment instance is null, so return. ");
            } else if (fragment.androidBadgeSelected) {
                appItemHolder.dotBadgeView.setVisibility(View.VISIBLE);
                appItemHolder.numberBadgeView.setVisibility(View.GONE);
                appItemHolder.dotBadgeView.setColorFilter(context.getResources()== null ? 0 : context.getResources().getColor(R.color.default_badge_color, null));
            } else {
                appItemHolder.dotBadgeView.setVisibility(View.GONE);
                appItemHolder.numberBadgeView.setVisibility(View.VISIBLE);
            }
        }
        return view;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
        // Left empty: switch changes are handled by the IconBadgeItemClickListener attached in
        // bindView.
        return;
    }

    @Override
    public int getCardGroupId(int position) {
        // Every row returns group id 1, so all rows share one card group.
        return 1;
    }

    @Override
    public void onClick(View view) {
        Object viewHolder = view.getTag();
        AppItemHolder appItemHolder = viewHolder instanceof AppItemHolder ? (AppItemHolder) viewHolder : null;
        if (appItemHolder != null) {
            boolean isChecked = appItemHolder.switchView.isChecked();
            appItemHolder.switchView.setChecked(!isChecked);
        }
        if (fragment != null) {
            fragment.notifyConfigChanged();
        }
    }

    @Override
    public int getDividerPaddingStart(int position) {
        // Builds the same combined padding as IconBadgeAdapter, but reads it through
        // SystemUtils.appContext instead of the adapter's context.
        int maxStart = SystemUtils.appContext.getResources().getDimensionPixelSize(R.dimen.magic_dimens_max_start);
        int withImageWidth = LogUtil.getDimensionPlus(SystemUtils.appContext, R.dimen.list_item_image_width, maxStart);
        return LogUtil.getDimensionPlus(SystemUtils.appContext, R.dimen.magic_dimens_element_horizontal_large, withImageWidth);
    }

    public int getDividerPaddingEnd(int position) {
        return -1;
    }
}
