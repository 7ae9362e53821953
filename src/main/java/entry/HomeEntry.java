/*
 * Base for home-screen entries. Each entry supplies a key, a view and whether it can open, and it
 * may queue loading work on one executor shared by all entries. HomeEntryCard builds a standard
 * card from title, icon and card-background resources and routes opening through a CardSource
 * action. It then lets the subclass bind its own views. The context stays null until setContext is
 * called, and text lookups in createView fall back to null while it is missing.
 */
package entry;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.media.R;

import card.CardSource;
import concurrent.SerialExecutor;
import app.lock.input.TouchFeedbackListener;
import app.layoutdir.LocaleUtils;

import com.hihonor.android.os.UserHandleEx;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import superpower.SuperPowerUtil;

import kotlin.jvm.internal.Intrinsics;

public abstract class HomeEntry {
    /**
     * Static, so every entry's loadData submits to the same executor instance.
     */
    public static final SerialExecutor executor = new SerialExecutor();
    public Context context;

    public final Context getContext() {
        return this.context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public abstract String getKey();

    public abstract View createView(LayoutInflater layoutInflater, RelativeLayout relativeLayout);

    public abstract boolean canOpen(Activity activity);

    /**
     * Base entries have no intent, and HomeEntryCard replaces this with its action's intent.
     */
    public Intent createIntent(Activity context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return null;
    }

    public void loadData() {
    }

    public boolean isHarassmentEntry() {
        return this instanceof HarassmentEntry;
    }

    public void onDestroy() {
    }

    public final void setTitleAlpha(ViewGroup view) {
        // Only users other than user 0 get the night-mode alpha. For user 0 the views keep the
        // alpha they were inflated with.
        if (UserHandleEx.getUserId(android.os.Process.myUid()) != 0) {
            Context context = this.context;
            // All three views must exist in the given group, because each lookup is used without a
            // null check.
            float nightModeAlpha = SuperPowerUtil.getNightModeAlpha(context);
            ((HwTextView) view.findViewById(R.id.title)).setAlpha(nightModeAlpha);
            ((HwImageView) view.findViewById(R.id.icon)).setAlpha(nightModeAlpha);
            ((HwImageView) view.findViewById(com.hihonor.systemmanager.R.id.red_tip)).setAlpha(nightModeAlpha);
        }
    }

    public abstract static class HomeEntryCard extends HomeEntry {
        public static final int defaultValue;

        static {
            defaultValue = 0;
        }

        public abstract CardSource getAction();

        public abstract int getIconRes();

        public abstract int getTitleRes();

        public void onBindView(ViewGroup viewGroup) {
        }

        /**
         * A value of zero means no card image, and createView skips that step.
         */
        public int getCardIconRes() {
            return defaultValue;
        }

        @Override
        public final Intent createIntent(Activity context) {
            Intrinsics.checkNotNullParameter(context, "context");
            CardSource action = getAction();
            // A null action gives a null intent rather than an error.
            return action != null ? action.createIntent(context) : null;
        }

        @Override
        public boolean canOpen(Activity context) {
            Intrinsics.checkNotNullParameter(context, "context");
            CardSource action = getAction();
            if (action != null) {
                return action.canOpen(context);
            }
            // A card without an action can never open.
            return false;
        }

        @Override
        public final View createView(LayoutInflater layoutInflater, RelativeLayout relativeLayout) {
            ViewGroup viewGroup = null;
            // The layout is inflated against the parent for its layout params but is not attached.
            // The caller adds the returned view.
            View newView = layoutInflater.inflate(com.hihonor.systemmanager.R.layout.main_screen_entry_normal_item, relativeLayout, false);
            // A zero resource id skips the icon, title and card-image steps respectively.
            if (getIconRes() != 0) {
                View iconView = newView.findViewById(R.id.icon);
                HwImageView hwImageView = (HwImageView) iconView;
                hwImageView.setImageResource(getIconRes());
                Intrinsics.checkNotNullExpressionValue(iconView, "newView.findViewById<HwI…esource(iconResourceId) }");
                // Only the harassment card mirrors its images in right-to-left layouts.
                if (isHarassmentEntry() && LocaleUtils.isRtlLayout()) {
                    hwImageView.setRotationY(180.0f);
                }
            }
            if (getTitleRes() != 0) {
                HwTextView hwTextView = (HwTextView) newView.findViewById(R.id.title);
                hwTextView.setText(getTitleRes());
                View entryCard = newView.findViewById(com.hihonor.systemmanager.R.id.main_screen_entry_card);
                if (entryCard != null) {
                    Context context = getContext();
                    // The description is the talkback format string filled with the title text.
                    // With no context it is set to null.
                    entryCard.setContentDescription(context != null ? context.getString(com.hihonor.systemmanager.R.string.talkback_speak_button_text, context.getString(getTitleRes())) : null);
                }
            }
            if (getCardIconRes() != 0) {
                View cardIconView = newView.findViewById(com.hihonor.systemmanager.R.id.iv_homepage_card);
                HwImageView hwImageView = (HwImageView) cardIconView;
                hwImageView.setImageResource(getCardIconRes());
                Intrinsics.checkNotNullExpressionValue(cardIconView, "newView.findViewById<HwI…urceId)\n                }");
                if (isHarassmentEntry() && LocaleUtils.isRtlLayout()) {
                    hwImageView.setRotationY(180.0f);
                }
            }
            newView.setOnTouchListener(new TouchFeedbackListener(1));
            View entryCard = newView.findViewById(com.hihonor.systemmanager.R.id.main_screen_entry_card);
            // Tags the card with this entry so that code holding only the view can get the entry
            // back. Unlike the lookup in the title branch, this one has no null check.
            entryCard.setTag(com.hihonor.systemmanager.R.id.convertview_tag_item, this);
            if (newView instanceof ViewGroup) {
                viewGroup = (ViewGroup) newView;
            }
            // Subclass binding runs last, after the standard parts are filled, and only when the
            // root is a ViewGroup.
            if (viewGroup != null) {
                onBindView(viewGroup);
            }
            return newView;
        }
    }
}
