/*
 * Builds and fills the rows of a list where each app shows an icon, its name, an optional red note
 * and three checkboxes. createView inflates a row, wraps its child views in a ViewHolder stored as
 * the row's tag, and attaches clickListener to the three checkboxes. bindView later reads that
 * holder back from the tag and copies one AppControlItem into it. Each checkbox's checked and
 * enabled state comes from the item under codes 1, 2 and 3 (auto, awake, background). The
 * card-type and divider methods give layout values per position.
 */
package appcontrol;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.appcontrol.AppControlItem;
import app.context2.SystemUtils;
import app.feature.AppControlRules;
import app.feature2.CommonAdapter;
import app.helper.LogUtil;
import com.hihonor.android.widget.card.HnCardTypeCallback;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import app.icon2.IconLoader;
import kotlin.jvm.internal.Intrinsics;

public final class AppControlBatchAdapter extends CommonAdapter<AppControlItem> implements HnCardTypeCallback {

    /**
     * One loader serves every row; bindView asks it for each row's icon by package name.
     */
    public final IconLoader imageLoader = new IconLoader();

    /**
     * Used by createView to inflate rows; the same inflater is passed to the super constructor.
     */
    public LayoutInflater givenInflater;

    /**
     * Read only in createView, so a listener assigned after a row is built is not attached to that
     * row; while null, new rows get no checkbox click listener.
     */
    public View.OnClickListener clickListener;

    public AppControlBatchAdapter(Activity context, LayoutInflater mInflater) {
        super(context, mInflater);
        this.givenInflater = mInflater;
    }

    /**
     * 对ViewHolder填充数据
     */
    @Override
    public final void bindView(View view, int position, AppControlItem item) {
        // A null item throws here, before any view is touched.
        Intrinsics.checkNotNullParameter(item, "item");
        // A null view, or one whose tag is not a ViewHolder made by createView, is left unchanged.
        if (view == null) {
            return;
        }
        Object tag = view.getTag();
        AppControlBatchAdapter.ViewHolder holder = tag instanceof AppControlBatchAdapter.ViewHolder ? (AppControlBatchAdapter.ViewHolder) tag : null;
        if (holder == null) {
            return;
        }
        imageLoader.loadIcon(holder.getIcon(), item.packageName);  //加载图标
        // A null or empty tip hides the subtitle; otherwise the tip is shown in red.
        if (TextUtils.isEmpty(item.tip)) {
            holder.getDescribe().setVisibility(View.GONE);
        } else {
            holder.getDescribe().setVisibility(View.VISIBLE);
            holder.getDescribe().setTextColor(Color.RED);
            holder.getDescribe().setText(item.tip);  //根据应用信息来设置tips 内容
        }

        //特别应用
        if (AppControlRules.isSpecialApp(item)) {
            holder.getDescribe().setVisibility(View.VISIBLE);
            holder.getDescribe().setTextColor(Color.RED);
            holder.getDescribe().setText(SystemUtils.getStringRes(R.string.appcontrol_special_app_des));  //补充特别应用的tips内容
        }

        //特别唤醒应用
        if (AppControlRules.isSpecialAwakeApp(item)) {
            holder.getDescribe().setVisibility(View.VISIBLE);
            holder.getDescribe().setTextColor(Color.RED);
            holder.getDescribe().setText(SystemUtils.getStringRes(R.string.appcontrol_special_app_awake_des));
        }

        holder.getTitle().setText(item.appName);   //设置应用名称
        // Each checkbox carries its row's item, so a click handler that only receives the checkbox
        // view can read back which app it belongs to.
        holder.getAutoCheckBox().setTag(item);      //设置checkbox属性
        holder.getAwakeCheckBox().setTag(item);
        holder.getBackgroundCheckBox().setTag(item);
        // The code passed to isEnabled matches the box: 1 for auto, 2 for awake, 3 for background,
        // the same codes used with isShown below.
        holder.getAutoCheckBox().setChecked(item.isEnabled(1), false);  //设置选择框打勾状态
        holder.getAwakeCheckBox().setChecked(item.isEnabled(2), false);
        holder.getBackgroundCheckBox().setChecked(item.isEnabled(3), false);

        //设置不显示时，控件不可用(不可非选，不可勾选)
        holder.getAutoCheckBox().setEnabled(item.isShown(1));
        holder.getAwakeCheckBox().setEnabled(item.isShown(2));
        holder.getBackgroundCheckBox().setEnabled(item.isShown(3));
        // The row divider is hidden on every bind, whatever the position.
        holder.getDivider().setVisibility(View.GONE);
    }

    @Override
    public final View createView(ViewGroup parent, int position, AppControlItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        // attachToRoot is false, so the view is only returned and the list adds it itself.
        View view = givenInflater.inflate(R.layout.app_control_batch_list_item, parent, false);
        AppControlBatchAdapter.ViewHolder holder = new AppControlBatchAdapter.ViewHolder(view);
        View.OnClickListener onClickListener = this.clickListener; //为对应组件添加监听
        if (onClickListener != null) {
            holder.getAwakeCheckBox().setOnClickListener(onClickListener);
            holder.getAutoCheckBox().setOnClickListener(onClickListener);
            holder.getBackgroundCheckBox().setOnClickListener(onClickListener);
        }
        // bindView finds the holder through this tag; without it every bind returns early.
        view.setTag(holder);
        return view;
    }

    /**
     * The last position gets 3 and every other position 2; with five rows, position 4 gives 3 and
     * positions 0 to 3 give 2.
     */
    public final int getCardType(int position) {
        if (position == getCount() - 1) {
            return 3;
        }
        return 2;
    }

    /**
     * Returns -1 for every position.
     */
    public final int getDividerPaddingEnd(int position) {  //设置分隔符，距离结尾的距离
        return -1;
    }

    public final int getDividerPaddingStart(int position) {   //设置分隔符距离开头的距离
        // Starts from the start-margin dimension, then passes it through getDimensionPlus with the
        // image width and then the large horizontal spacing; the result does not depend on
        // position.
        int padding = super.context.getResources().getDimensionPixelSize(R.dimen.magic_dimens_max_start);
        padding = LogUtil.getDimensionPlus(super.context, R.dimen.list_item_image_width, padding);
        padding = LogUtil.getDimensionPlus(super.context, R.dimen.magic_dimens_element_horizontal_large, padding);
        return padding;
    }

    /**
     * Holds the child views of one row so bindView does not search the layout on each bind. Built
     * with a null view, all fields stay null and each getter throws.
     */
    public static final class ViewHolder {
        public View divider;

        public HwImageView icon;

        public HwTextView title;

        public HwTextView describe;

        public HwCheckBox autoCheckBox;

        public HwCheckBox awakeCheckBox;

        public HwCheckBox backgroundCheckBox;

        /**
         * Each lookup is checked non-null, so a row layout missing any of these ids throws here
         * instead of at bind time.
         */
        public ViewHolder(View view) {
            if (view != null) {
                View child = view.findViewById(R.id.tv_title);  //应用名称
                Intrinsics.checkNotNullExpressionValue(child, "findViewById(R.id.tv_title)");
                this.title = (HwTextView) child;
                // Title and subtitle are made multi-line so long app names and notes wrap.
                this.title.setSingleLine(false);

                child = view.findViewById(R.id.tv_subtitle);  //应用描述
                Intrinsics.checkNotNullExpressionValue(child, "findViewById(R.id.tv_subtitle)");
                this.describe = (HwTextView) child;
                this.getDescribe().setSingleLine(false);

                child = view.findViewById(R.id.iv_icon);  //图标icon
                Intrinsics.checkNotNullExpressionValue(child, "findViewById(R.id.iv_icon)");
                this.icon = (HwImageView) child;  //获取图片框件

                child = view.findViewById(R.id.auto_checkbox); //自启动的选择框件
                Intrinsics.checkNotNullExpressionValue(child, "findViewById(R.id.auto_checkbox)");
                this.autoCheckBox = (HwCheckBox) child;

                child = view.findViewById(R.id.associate_checkbox);
                Intrinsics.checkNotNullExpressionValue(child, "findViewById(R.id.associate_checkbox)");
                this.awakeCheckBox = (HwCheckBox) child;

                child = view.findViewById(R.id.background_checkbox);
                Intrinsics.checkNotNullExpressionValue(child, "findViewById(R.id.background_checkbox)");
                this.backgroundCheckBox = (HwCheckBox) child;

                child = view.findViewById(R.id.net_app_list_divider); //底部的分割线
                Intrinsics.checkNotNullExpressionValue(child, "findViewById(R.id.net_app_list_divider)");
                this.divider = child;
            }
        }

        /**
         * Each getter returns its field or throws if it is still null, which only happens when the
         * constructor got a null view.
         */
        public final View getDivider() {
            View value = this.divider;
            if (value != null) {
                return value;
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("divider");
                throw (RuntimeException) null;
            }
        }

        public final HwImageView getIcon() {
            HwImageView value = this.icon;
            if (value != null) {
                return value;
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("image");
                throw (RuntimeException) null;
            }
        }

        public final HwTextView getTitle() {
            HwTextView value = this.title;
            if (value != null) {
                return value;
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("title");
                throw (RuntimeException) null;
            }
        }

        public final HwTextView getDescribe() {
            HwTextView value = this.describe;
            if (value != null) {
                return value;
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("describe");
                throw (RuntimeException) null;
            }
        }

        public final HwCheckBox getAutoCheckBox() {
            HwCheckBox value = this.autoCheckBox;
            if (value != null) {
                return value;
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("autoCheckBox");
                throw (RuntimeException) null;
            }
        }

        public final HwCheckBox getAwakeCheckBox() {
            HwCheckBox value = this.awakeCheckBox;
            if (value != null) {
                return value;
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("awakeCheckBox");
                throw (RuntimeException) null;
            }
        }

        public final HwCheckBox getBackgroundCheckBox() {
            HwCheckBox value = this.backgroundCheckBox;
            if (value != null) {
                return value;
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("backgroundCheckBox");
                throw (RuntimeException) null;
            }
        }
    }
}
