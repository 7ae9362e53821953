/*
 * Builds and refreshes one result row for a detected item on the main screen. Factory.create
 * inflates the row through inflateView and passes it to an HwCustUnoptimizedController when
 * HwCustUtils supplies one. It then appends the row to the container with a 12 dp top margin.
 * inflateView fills the title, action button and description from the DetectItem, and keeps the
 * view and a ResultViewHolder in the item. update later refreshes the title, button and completion
 * icon through that holder, and does nothing if inflation produced no view.
 */
package com.hihonor.systemmanager.mainscreen.normal;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.hihonor.android.cust.HwCustUtils;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.callback.EnvironmentUtil;

import detect.DetectItem;

import kotlin.jvm.internal.Intrinsics;

public final class OptimizeResultItem {
    /**
     * Set by inflateView; null when no inflater was given.
     */
    public View resultView;
    /**
     * Null until inflateView produces a view; update returns early while it is null.
     */
    public ResultViewHolder resultHolder;
    /**
     * Receives clicks on the action button, whose tag is set to the DetectItem shown in the row.
     */
    public final View.OnClickListener clickListener;
    public final LayoutInflater inflater;

    public static final class Factory {
        public static OptimizeResultItem create(LayoutInflater inflater, ViewGroup container, DetectResultClickListener clickListener, final DetectItem detectItem) {
            Intrinsics.checkNotNullParameter(detectItem, "detectItem");
            OptimizeResultItem item = new OptimizeResultItem(inflater, clickListener);
            View view = OptimizeResultItem.inflateView(item, detectItem);

            // Anything that is not a HwCustUnoptimizedController, null included, makes the
            // customization step be skipped.
            Object custObj = HwCustUtils.createObj(HwCustUnoptimizedController.class, new Object[0]);
            HwCustUnoptimizedController custUnoptimizedController = custObj instanceof HwCustUnoptimizedController ? (HwCustUnoptimizedController) custObj : null;
            if (custUnoptimizedController != null) {
                custUnoptimizedController.custVisibilityVirusMsg(view);
            }

            // Full width and content height with a 12 dp top margin; dpToPx turns the 12 dp into
            // pixels.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.topMargin = EnvironmentUtil.dpToPx(12.0f);
            container.addView(view, lp);
            return item;
        }
    }

    public OptimizeResultItem(LayoutInflater inflater, DetectResultClickListener clickListener) {
        this.inflater = inflater;
        this.clickListener = clickListener;
    }

    public static final View inflateView(OptimizeResultItem optimizeResultItem, DetectItem detectItem) {
        int style;
        View view;
        // Level 3 gives style 1 and every other level gives style 2; both inflate the same layout,
        // and the style is only stored in the holder.
        if (detectItem.getLevel() == 3) {
            style = 1;
        } else {
            style = 2;
        }
        // Both styles take this branch, so view is null only when no inflater was given.
        if (style == 1 || style == 2) {
            LayoutInflater inflater = optimizeResultItem.inflater;
            if (inflater == null) {
                view = null;
            } else {
                // Inflated without a parent; Factory.create attaches it with its own layout
                // params.
                view = inflater.inflate(R.layout.main_screen_optimize_result_click, (ViewGroup) null);
            }
        } else {
            view = null;
        }
        if (view != null) {
            ResultViewHolder resultViewHolder = new ResultViewHolder(view, style);
            HwTextView titleView = resultViewHolder.titleView;
            titleView.setText(detectItem.getTitle(view.getContext()));
            HwButton actionButton = resultViewHolder.actionButton;
            // An optimized item needs no action, so its button is hidden and gets no tag, text or
            // listener.
            if (detectItem.isOptimized()) {
                actionButton.setVisibility(View.GONE);
            } else {
                // The tag carries the item to clickListener, which is handed only the clicked
                // button view.
                actionButton.setTag(detectItem);
                // Button text is parsed as HTML, so markup in it is rendered rather than shown
                // literally.
                actionButton.setText(Html.fromHtml(detectItem.getButtonText()));
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setOnClickListener(optimizeResultItem.clickListener);
            }
            HwTextView descriptionView = resultViewHolder.descriptionView;
            String descriptionViewRealText = detectItem.getDescription(view.getContext());
            // The description is hidden when it is null or empty, and also once the item is
            // optimized, whatever its text.
            if (TextUtils.isEmpty(descriptionViewRealText) || detectItem.isOptimized()) {
                descriptionView.setVisibility(View.GONE);
            } else {
                descriptionView.setText(descriptionViewRealText);
                descriptionView.setVisibility(View.VISIBLE);
            }
            optimizeResultItem.resultHolder = resultViewHolder;
        }
        optimizeResultItem.resultView = view;
        return view;
    }

    /**
     * Refreshes a row that is already inflated after the item's state changes; unlike inflateView,
     * it toggles the completion icon and leaves the description, tag and click listener as they
     * were.
     */
    public final void update(DetectItem detectItem) {
        ResultViewHolder resultViewHolder = this.resultHolder;
        if (resultViewHolder == null) {
            return;
        }
        int style = resultViewHolder.style;
        // Holders made by inflateView only carry styles 1 and 2, so this branch runs for every
        // inflated row.
        if (style == 1 || style == 2) {
            HwTextView titleView = resultViewHolder.titleView;
            titleView.setText(detectItem.getTitle(this.resultView != null ? this.resultView.getContext() : null));
            if (detectItem.isOptimized()) {
                // Optimized: the icon is shown and the button hidden. Otherwise it is the reverse,
                // and the button gets fresh text.
                resultViewHolder.completeIcon.setVisibility(View.VISIBLE);
                resultViewHolder.actionButton.setVisibility(View.GONE);
            } else {
                resultViewHolder.completeIcon.setVisibility(View.GONE);
                resultViewHolder.actionButton.setText(Html.fromHtml(detectItem.getButtonText()));
                resultViewHolder.actionButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Looks up the row's four child views once; if any one is missing from the layout, the null
     * check throws in the constructor.
     */
    public static final class ResultViewHolder {
        public int style;
        public HwTextView titleView;
        public HwTextView descriptionView;
        public HwButton actionButton;
        public HwImageView completeIcon;

        public ResultViewHolder(View view, int style) {
            this.style = style;
            View foundTitle = view.findViewById(R.id.title);
            Intrinsics.checkNotNullExpressionValue(foundTitle, "view.findViewById(R.id.title)");
            this.titleView = (HwTextView) foundTitle;
            View foundDescription = view.findViewById(R.id.description);
            Intrinsics.checkNotNullExpressionValue(foundDescription, "view.findViewById(R.id.description)");
            this.descriptionView = (HwTextView) foundDescription;
            View foundButton = view.findViewById(R.id.btn);
            Intrinsics.checkNotNullExpressionValue(foundButton, "view.findViewById(R.id.btn)");
            this.actionButton = (HwButton) foundButton;
            View foundIcon = view.findViewById(R.id.complete_icon);
            Intrinsics.checkNotNullExpressionValue(foundIcon, "view.findViewById(R.id.complete_icon)");
            this.completeIcon = (HwImageView) foundIcon;
        }
    }
}
