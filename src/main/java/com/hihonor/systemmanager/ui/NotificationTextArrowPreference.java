/*
 * Renders a notification row with title, summary and detail texts and hides each text view whose
 * string is empty. The text is held in fields and applied in onBindView through bindText. When
 * animateOnBind is set, a ChargeStrategy built with the view and this preference is posted to the
 * view. The static accent and transparent colors and createColorAnimator supply color animators
 * that share one ArgbEvaluator and one TintHeightUpdater.
 */
package com.hihonor.systemmanager.ui;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.core.graphics.ColorUtils;

import animation.ChargeStrategy;

import animation.TintHeightUpdater;

import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.hw.ThemeColors;

import app.callback.EnvironmentUtil;

public final class NotificationTextArrowPreference extends Preference {

    public static final int transparentColor;

    /**
     * Theme accent with alpha taken from a themed float; a float of 0.2 gives an alpha of (int)
     * (255 * 0.2) = 51.
     */
    public static final int accentColor;

    static {
        int color = ThemeColors.resolveThemeColor(android.R.attr.colorAccent, false);
        Context ctx = ThemeColors.appContext;
        TypedValue outValue = new TypedValue();
        // theme attribute pointing to the float alpha used for the highlight
        ctx.getTheme().resolveAttribute(33620223, outValue, true);
        float alpha = ctx.getResources().getFloat(outValue.resourceId);
        int finalColor = ColorUtils.setAlphaComponent(color, (int) (255 * alpha));
        accentColor = finalColor;
        transparentColor = ColorUtils.setAlphaComponent(ctx.getColor(R.color.magic_listcard_bg), 0);
    }

    public boolean enabledFlag = false;

    /**
     * The strings default to "" rather than null because bindText calls length() on them; an empty
     * string hides the matching text view.
     */
    public String summary = "";

    public String detail = "";

    public ValueAnimator animator;

    public ArgbEvaluator colorEvaluator;

    public TintHeightUpdater updateListener;

    public String title = "";

    public boolean animateOnBind = false;

    public NotificationTextArrowPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only this constructor sets the arrow-text layout; the XML constructor relies on the layout
     * given in its attributes.
     */
    public NotificationTextArrowPreference(Activity activity) {
        super(activity);
        setLayoutResource(R.layout.notification_arrow_text_preference);
        enabledFlag = false;
    }

    /**
     * The value is only stored and appears on the next bind; a null here would make bindText
     * throw.
     */
    public final void setSummaryContent(String content) {
        summary = content;
    }

    public final void clearDetail() {
        detail = "";
    }

    public final void setAnimateOnBind(boolean animate) {
        animateOnBind = animate;
    }

    @Override
    public final void setTitle(CharSequence charSequence) {
        // The title is kept in its own field rather than passed to Preference.setTitle, and
        // bindText writes it into notification_title; null becomes "", which hides that view.
        String text = null;
        if (charSequence != null) {
            text = charSequence.toString();
        }
        if (text == null) {
            text = "";
        }
        title = text;
    }

    public final ValueAnimator createColorAnimator(View view, int from, int to, long duration) {
        if (animator == null) {
            // This placeholder is replaced right below, so the first call's only lasting effect
            // here is creating the evaluator.
            animator = new ValueAnimator();
            colorEvaluator = new ArgbEvaluator();
        }
        animator = ValueAnimator.ofObject(colorEvaluator, from, to);
        if (animator != null) {
            animator.setDuration(duration);
        }
        if (updateListener == null) {
            // Built once around the first view passed and reused by every later animator.
            updateListener = new TintHeightUpdater(1, view);
        }
        if (animator != null) {
            animator.removeAllUpdateListeners();
            animator.addUpdateListener(updateListener);
        }
        return animator;
    }

    @Override
    public final void onBindView(View itemView) {
        super.onBindView(itemView);
        if (itemView == null) {
            return;
        }
        bindText(itemView, R.id.notification_title, title);
        bindText(itemView, R.id.notification_summary, summary);
        bindText(itemView, R.id.notification_detail, detail);
        // Without animateOnBind the row only shows its texts; otherwise the posted task runs later
        // on the view's message queue.
        if (!animateOnBind) {
            return;
        }
        itemView.post(new ChargeStrategy(0, itemView, this));
    }

    /**
     * Visibility follows text.length() > 0, so "" hides the view and any other string shows it; a
     * missing view id is ignored.
     */
    public static void bindText(View view, int tvId, String text) {
        HwTextView tv = (HwTextView) view.findViewById(tvId);
        if (tv != null) {
            EnvironmentUtil.setViewVisible(tv, text.length() > 0);
        } else {
            tv = null;
        }
        if (tv != null) {
            tv.setText(text);
        }
    }
}
