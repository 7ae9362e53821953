/*
 * List adapter that shows one row per app control item, with an icon, the app name, a description
 * of its management mode and a switch bound to the item's first switch flag. createView inflates
 * the row layout and stores an AppControlViewHolder as the view's tag; bindView reads that tag
 * back and fills the row from the item. Switch changes go to an AppControlCheckListener of type 0,
 * which writes the flag back into the item, updates the presenter's view through listener and may
 * store a dialog in dialog. The card and divider methods supply layout metrics for the card-style
 * list.
 */
package appcontrol;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatImageView;

import app.appcontrol.AppControlItem;
import app.appcontrol2.AppControlPresenter;
import app.context2.SystemUtils;
import app.feature.AppControlRules;
import app.feature2.CommonAdapter;
import app.log.HwLog2;

import com.hihonor.android.widget.card.HnCardTypeCallback;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwswitch.widget.HwSwitch;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.Iterator;

import app.icon2.IconLoader;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class AppControlAdapter extends CommonAdapter implements HnCardTypeCallback {
    public static final int viewType = 0;
    public static final int DEFAULT_TYPE = 0;

    /**
     * Presenter whose viewRef gives the check listener the view to update after a toggle.
     */
    public final AppControlPresenter listener;
    /**
     * Backing list for getItem and isAllChecked; each element's switches[0] is the flag that
     * bindView shows as automatic (true) or manual management.
     */
    public final ArrayList<AppControlItem> items = new ArrayList<AppControlItem>();

    public Context context;
    /**
     * Holds the manual-management dialog last shown by the check listener.
     */
    public AlertDialog dialog;
    public final IconLoader imageLoader;

    public AppControlAdapter(Activity activity, AppControlPresenter appControlPresenter) {
        super(activity, null);
        listener = appControlPresenter;
        context = activity;
        Object inflaterService = activity.getSystemService("layout_inflater");
        if (inflaterService instanceof LayoutInflater) {
            LayoutInflater inflater = (LayoutInflater) inflaterService;
        }
        imageLoader = new IconLoader();
    }

    @Override
    public final View createView(ViewGroup viewGroup, int position, Object data) {
        AppControlItem appControlItem = (AppControlItem) data;
        Intrinsics.checkNotNullParameter(appControlItem, "item");
        // Only the layout is inflated here; the item is checked for null, but its data is filled
        // in later by bindView through the tagged holder.
        View view = this.inflater.inflate(R.layout.common_list_item_twolines_image_verticaldivider_switch, viewGroup, false);
        view.setTag(new AppControlViewHolder(view));
        return view;
    }

    /**
     * The last row gets card type 3 and all others get 2; with a count of 5, positions 0 to 3 give
     * 2 and position 4 gives 3.
     */
    public final int getCardType(int position) {
        return position == getCount() + (-1) ? 3 : 2;
    }

    public final int getDividerPaddingEnd(int position) {
        return -1;
    }

    /**
     * Start padding is the start margin plus the list item image width plus the large horizontal
     * element margin. Without a context each part falls back to 0, 0 and -1, giving -1 in total.
     */
    public final int getDividerPaddingStart(int position) {
        Context context = this.context;
        int imageWidth = 0;
        Resources resources;
        int startMargin;
        if (context != null && (resources = context.getResources()) != null) {
            startMargin = resources.getDimensionPixelSize(R.dimen.magic_dimens_max_start);
        } else {
            startMargin = 0;
        }
        Context imageContext = this.context;
        if (imageContext != null) {
            Resources imageResources = imageContext.getResources();
            if (imageResources != null) {
                imageWidth = imageResources.getDimensionPixelSize(R.dimen.list_item_image_width);
            }
        }
        int paddingStart = startMargin + imageWidth;
        Context spacingContext = this.context;
        Resources spacingResources;
        int horizontalMargin;
        if (spacingContext != null && (spacingResources = spacingContext.getResources()) != null) {
            horizontalMargin = spacingResources.getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_large);
        } else {
            horizontalMargin = -1;
        }
        return paddingStart + horizontalMargin;
    }

    @Override
    public final Object getItem(int position) {
        // Out-of-range positions give null instead of throwing.
        if (position >= 0 && position < this.items.size()) {
            return this.items.get(position);
        }
        return null;
    }

    @Override
    public final boolean isEnabled(int position) {
        // Every row reports itself disabled, so the list does not treat rows as selectable or
        // clickable; interaction goes through each row's switch.
        return false;
    }

    public static final class AppControlViewHolder {
        public HwImageView icon;
        public View itemLine;
        public HwTextView title;
        public HwSwitch switcher;
        public HwTextView describe;

        public AppControlViewHolder(View view) {
            // unit only records whether the view was non-null; a null view leaves every field null
            // and is logged.
            Unit unit = null;
            if (view != null) {
                View titleView = view.findViewById(R.id.tv_title);
                Intrinsics.checkNotNullExpressionValue(titleView, "it.findViewById(R.id.tv_title)");
                this.title = (HwTextView) titleView;
                View describeView = view.findViewById(R.id.tv_subtitle);
                Intrinsics.checkNotNullExpressionValue(describeView, "it.findViewById(R.id.tv_subtitle)");
                HwTextView describe = (HwTextView) describeView;
                this.describe = describe;
                // Lets the description wrap onto several lines.
                describe.setSingleLine(false);
                View iconView = view.findViewById(R.id.iv_icon);
                Intrinsics.checkNotNullExpressionValue(iconView, "it.findViewById(R.id.iv_icon)");
                this.icon = (HwImageView) iconView;
                View switcherView = view.findViewById(R.id.switcher);
                Intrinsics.checkNotNullExpressionValue(switcherView, "it.findViewById(R.id.switcher)");
                this.switcher = (HwSwitch) switcherView;
                View itemLineView = view.findViewById(R.id.common_list_item_line);
                Intrinsics.checkNotNullExpressionValue(itemLineView, "it.findViewById(R.id.common_list_item_line)");
                this.itemLine = itemLineView;
                unit = Unit.INSTANCE;
            }
            if (unit == null) {
                HwLog2.warnLog("AppControlAdapter", "convertView is null!");
            }
        }

        /**
         * Throws instead of returning null when the holder was built from a null view.
         */
        public final HwTextView getDescribe() {
            HwTextView textView = this.describe;
            if (textView != null) {
                return textView;
            }
            Intrinsics.throwUninitializedPropertyAccessException("describe");
            throw null;
        }
    }

    /**
     * True only if every item's first switch is on; an empty list gives true.
     */
    public final boolean isAllChecked() {
        Iterator<AppControlItem> it = this.items.iterator();
        while (it.hasNext()) {
            if (!it.next().switches[0]) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final void bindView(View view, int position, Object data) {
        AppControlViewHolder holder;
        AppControlItem item = (AppControlItem) data;
        Intrinsics.checkNotNullParameter(item, "item");
        // A null view, or one whose tag is not an AppControlViewHolder, is left untouched.
        if (view != null) {
            Object tag = view.getTag();
            if (tag instanceof AppControlViewHolder) {
                holder = (AppControlViewHolder) tag;
            } else {
                holder = null;
            }
            if (holder != null) {
                TypedValue typedValue = new TypedValue();
                Context context = this.context;
                Resources resources;
                // Falls back to the application context for resources and theme when this adapter
                // has none.
                if (context != null) {
                    resources = context.getResources();
                } else {
                    resources = SystemUtils.appContext.getResources();
                    context = SystemUtils.appContext;
                }
                context.getTheme().resolveAttribute(android.R.attr.textColorSecondary, typedValue, true);
                if (resources != null) {
                    // The default text names the mode from switches[0] in the theme's secondary
                    // color. A non-empty tip replaces it in the forbidden color. Otherwise the
                    // special-app and then the special-awake descriptions override it, so an app
                    // matching both shows the awake text.
                    holder.getDescribe().setText(SystemUtils.getStringRes(
                            item.switches[0] ? R.string.app_control_auto_managerment
                                    : R.string.app_control_manually_managerment));
                    holder.getDescribe().setTextColor(context.getColor(typedValue.resourceId));
                    if (!TextUtils.isEmpty(item.tip)) {
                        holder.getDescribe().setTextColor(
                                resources.getColor(R.color.hsm_forbidden));
                        holder.getDescribe().setText(item.tip);
                    } else {
                        if (AppControlRules.isSpecialApp(item)) {
                            holder.getDescribe().setTextColor(
                                    resources.getColor(R.color.hsm_forbidden));
                            holder.getDescribe().setText(SystemUtils.getStringRes(
                                    R.string.appcontrol_special_app_des));
                        }
                        if (AppControlRules.isSpecialAwakeApp(item)) {
                            holder.getDescribe().setTextColor(
                                    resources.getColor(R.color.hsm_forbidden));
                            holder.getDescribe().setText(SystemUtils.getStringRes(
                                    R.string.appcontrol_special_app_awake_des));
                        }
                    }
                }
                Unit unit;
                // The icon is loaded by package name; the system default app icon is used only
                // when there is no loader.
                if (this.imageLoader != null) {
                    this.imageLoader.loadIcon(holder.icon, item.packageName);
                    unit = Unit.INSTANCE;
                } else {
                    unit = null;
                }
                if (unit == null) {
                    AppCompatImageView appCompatImageView = holder.icon;
                    if (appCompatImageView != null) {
                        appCompatImageView.setImageDrawable(SystemUtils.appContext.getResources()
                                .getDrawable(android.R.drawable.sym_def_app_icon));
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("image");
                        throw null;
                    }
                }
                holder.itemLine.setVisibility(View.VISIBLE);
                holder.title.setText(item.appName);
                // The recycled row's old listener is removed before setChecked. Otherwise setting
                // this item's state would fire that listener and write the value into the previous
                // item, showing its dialog and sending its stat events.
                holder.switcher.setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener) null);
                holder.switcher.setChecked(item.switches[0]);
                Unit listenerSet = null;
                // A new listener is attached only when there is a context, because the switch-off
                // path builds its dialog from that context.
                if (this.context != null) {
                    holder.switcher.setOnCheckedChangeListener(
                            new AppControlCheckListener(item, this, 0));
                    listenerSet = Unit.INSTANCE;
                }
                if (listenerSet == null) {
                    holder.switcher.setOnCheckedChangeListener(null);
                    HwLog2.warnLog("AppControlAdapter", "cannot get item!");
                }
                // The row ends with its line hidden, replacing the VISIBLE set above.
                holder.itemLine.setVisibility(View.GONE);
            }
        }
    }
}
