/*
 * Binds a list of app-control items to two-line rows, each with the app icon, name, a subtitle and
 * one switch, and puts every row in one card group. setItems copies the incoming list into items
 * and hands it to refreshItems. newView inflates a row and stores an AppControlHolder in its tag,
 * and bindView reads that tag back to fill the row. The switch shows switches[0] and passes
 * changes to an AppControlCheckListener built for the bound item, while a null item gets an
 * empty-state view instead of a row.
 */
package app.appcontrol3;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.hihonor.android.widget.card.HnCardGroupCallback;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwswitch.widget.HwSwitch;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.Iterator;

import app.appcontrol.AppControlItem;
import app.feature.AppControlRules;
import app.context2.SystemUtils;
import app.log.HwLog2;
import appcontrol.AppControlCheckListener;
import app.icon2.IconLoader;
import kotlin.jvm.internal.Intrinsics;

public final class AppControlAdapter extends BaseListAdapter<AppControlItem> implements HnCardGroupCallback {
    /**
     * Loads each row's icon by package name; one loader is shared by every row of this adapter.
     */
    public final IconLoader imageLoader;
    /**
     * Backing list passed to refreshItems; setItems empties and refills it in place, so the
     * adapter keeps the same list object for its whole life.
     */
    public final ArrayList<AppControlItem> items;
    public final String tag = AppControlAdapter.class.getSimpleName();

    /**
     * Caches the row's child views so bindView does not look them up on each bind; the subtitle
     * may wrap to at most three lines.
     */
    public static final class AppControlHolder {
        public HwImageView icon;
        public View divider;
        public HwTextView subtitle;
        public HwTextView title;
        public HwSwitch toggle;

        public AppControlHolder(View convertView) {
            View titleView = convertView.findViewById(R.id.tv_title);
            Intrinsics.checkNotNullExpressionValue(titleView, "convertView.findViewById(R.id.tv_title)");
            this.title = (HwTextView) titleView;
            View subtitleView = convertView.findViewById(R.id.tv_subtitle);
            Intrinsics.checkNotNullExpressionValue(subtitleView, "convertView.findViewById(R.id.tv_subtitle)");
            HwTextView hwTextView = (HwTextView) subtitleView;
            this.subtitle = hwTextView;
            hwTextView.setSingleLine(false);
            this.subtitle.setMaxLines(3);
            View iconView = convertView.findViewById(R.id.iv_icon);
            Intrinsics.checkNotNullExpressionValue(iconView, "convertView.findViewById(R.id.iv_icon)");
            this.icon = (HwImageView) iconView;
            View toggleView = convertView.findViewById(R.id.switcher);
            Intrinsics.checkNotNullExpressionValue(toggleView, "convertView.findViewById(R.id.switcher)");
            this.toggle = (HwSwitch) toggleView;
            View dividerView = convertView.findViewById(R.id.common_list_item_line);
            Intrinsics.checkNotNullExpressionValue(dividerView, "convertView.findViewById\u2026id.common_list_item_line)");
            this.divider = dividerView;
        }
    }

    public AppControlAdapter(Activity activity, LayoutInflater layoutInflater) {
        super(activity, layoutInflater);
        this.items = new ArrayList<>();
        this.imageLoader = new IconLoader();
    }

    @Override
    public void bindView(View view, AppControlItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        // A null view and the empty-state view made by newView carry no holder, so both leave
        // bindView with nothing drawn.
        Object viewTag = view != null ? view.getTag() : null;
        AppControlHolder appControlHolder = viewTag instanceof AppControlHolder ? (AppControlHolder) viewTag : null;
        if (appControlHolder == null) {
            return;
        }
        // The default subtitle color is resolved from the theme attribute on each bind, so it
        // follows the current theme until warning text replaces it.
        TypedValue typedValue = new TypedValue();
        Resources resources = this.context.getResources();
        this.context.getTheme().resolveAttribute(android.R.attr.textColorSecondary, typedValue, true);
        Intrinsics.checkNotNull(resources);
        int secondaryColor = resources.getColor(typedValue.resourceId, this.context.getTheme());
        appControlHolder.divider.setVisibility(View.GONE);
        // The default subtitle names auto or manual management from switches[0]. A non-empty tip
        // replaces it in the forbidden color. Otherwise a special app gets its own text, and a
        // special-awake app overrides that because its check runs second.
        appControlHolder.subtitle.setText(SystemUtils.getStringRes(item.switches[0] ? R.string.app_control_auto_managerment : R.string.app_control_manually_managerment));
        appControlHolder.subtitle.setTextColor(secondaryColor);
        if (!TextUtils.isEmpty(item.tip)) {
            appControlHolder.subtitle.setTextColor(this.context.getResources().getColor(R.color.hsm_forbidden, null));
            appControlHolder.subtitle.setText(item.tip);
        } else {
            if (AppControlRules.isSpecialApp(item)) {
                appControlHolder.subtitle.setTextColor(this.context.getResources().getColor(R.color.hsm_forbidden, null));
                appControlHolder.subtitle.setText(SystemUtils.getStringRes(R.string.appcontrol_special_app_des));
            }
            if (AppControlRules.isSpecialAwakeApp(item)) {
                appControlHolder.subtitle.setTextColor(this.context.getResources().getColor(R.color.hsm_forbidden, null));
                appControlHolder.subtitle.setText(SystemUtils.getStringRes(R.string.appcontrol_special_app_awake_des));
            }
        }
        IconLoader iconLoader = this.imageLoader;
        if (iconLoader != null) {
            String packageName = item.packageName;
            iconLoader.loadIcon(appControlHolder.icon, packageName);
        } else {
            appControlHolder.icon.setImageDrawable(SystemUtils.appContext.getResources().getDrawable(android.R.drawable.sym_def_app_icon, null));
        }
        // The switch's tag is the bound item, so a recycled row refers to the item bound most
        // recently.
        appControlHolder.toggle.setTag(item);
        appControlHolder.title.setText(item.appName);
        // setChecked runs while this adapter is the listener, and onCheckedChanged here does
        // nothing. Restoring a recycled row's state therefore does not fire the previous item's
        // AppControlCheckListener, and the new item's listener is attached only afterwards.
        appControlHolder.toggle.setOnCheckedChangeListener(this);
        appControlHolder.toggle.setChecked(item.switches[0]);
        if (this.context != null) {
            appControlHolder.toggle.setOnCheckedChangeListener(new AppControlCheckListener(item, this, 1));
        } else {
            appControlHolder.toggle.setOnCheckedChangeListener(null);
            HwLog2.warnLog(this.tag, "cannot get item!");
        }
    }

    /**
     * Every position returns group 1, so all rows share a single card.
     */
    public int getCardGroupId(int position) {
        return 1;
    }

    public int getDividerPaddingEnd(int position) {
        return -1;
    }

    /**
     * The padding is the max start margin plus the list image width plus the large horizontal
     * spacing, so the divider starts past the icon; for example 24 + 40 + 16 = 80 pixels. With no
     * context the three parts fall back to 0, 0 and -1.
     */
    public int getDividerPaddingStart(int position) {
        Resources resources;
        Context context = this.context;
        int startMargin = (context == null || (resources = context.getResources()) == null) ? 0 : resources.getDimensionPixelSize(R.dimen.magic_dimens_max_start);
        Context imageContext = this.context;
        Resources imageResources = imageContext != null ? imageContext.getResources() : null;
        int imageWidth = imageResources != null ? imageResources.getDimensionPixelSize(R.dimen.list_item_image_width) : 0;
        Context spacingContext = this.context;
        Resources spacingResources = spacingContext != null ? spacingContext.getResources() : null;
        return startMargin + imageWidth + (spacingResources != null ? spacingResources.getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_large) : -1);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only checks its argument; it serves as the placeholder listener while bindView calls
        // setChecked.
        Intrinsics.checkNotNullParameter(buttonView, "buttonView");
    }

    @Override
    public void onClick(View v) {
        Intrinsics.checkNotNullParameter(v, "v");
    }

    @Override
    public View newView(ViewGroup parent, AppControlItem appControlItem) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // A null item stands for an empty list and yields the empty-state layout, which has no
        // holder tag.
        if (appControlItem == null) {
            View emptyView = this.inflater.inflate(R.layout.common_empty_layout, parent, false);
            HwImageView hwImageView = (HwImageView) emptyView.findViewById(R.id.empty_image);
            HwTextView hwTextView = (HwTextView) emptyView.findViewById(R.id.empty_text);
            hwImageView.setImageResource(R.drawable.ic_public_empty);
            hwTextView.setText(R.string.Security_Patch_No_Match);
            return emptyView;
        }
        View convertView = this.inflater.inflate(R.layout.common_list_item_twolines_image_verticaldivider_switch, parent, false);
        Intrinsics.checkNotNullExpressionValue(convertView, "convertView");
        convertView.setTag(new AppControlHolder(convertView));
        return convertView;
    }

    @Override
    public void setItems(ArrayList list) {
        ArrayList<AppControlItem> arrayList = new ArrayList<>();
        if (list != null) {
            Iterator it = list.iterator();
            while (it.hasNext()) {
                arrayList.add((AppControlItem) it.next());
            }
        }
        // The copy is taken before clearing, so this still works when list is this.items itself.
        this.items.clear();
        this.items.addAll(arrayList);
        refreshItems(this.items);
    }
}
