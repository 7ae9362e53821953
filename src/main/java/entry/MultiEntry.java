/*
 * Home-screen card whose type picks one of three configurations: 1 is app lock, 2 is startup
 * management, and any other value is the add-view entry. The constructor stores the resource ids,
 * action and tag once. The getters hand these to HomeEntryCard.createView, and onBindView then
 * sets the matching summary text.
 */
package entry;

import android.content.Context;
import android.view.ViewGroup;

import app.helper2.AppDataHelper;
import card.CardSource;

import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public final class MultiEntry extends HomeEntry.HomeEntryCard {
    public final int type;
    public final int iconRes;
    public final int cardBgRes;
    public final int titleRes;
    public final CardSource.AppAction action;
    public final String tag;

    /**
     * For type 1 the ids sit in shifted fields: iconRes holds the title string, cardBgRes holds
     * the icon and titleRes holds the card background. The getters' case 1 branches read them back
     * in that order, so each role still gets the right resource.
     */
    public MultiEntry(int type) {
        this.type = type;
        if (type == 1) {
            this.iconRes = R.string.main_screen_entry_title_applock;
            this.cardBgRes = R.drawable.ic_privace_mainpage;
            this.titleRes = R.drawable.ic_app_locker_homepage_card_bg;
            this.action = AppDataHelper.appLockEntry;
            this.tag = "EntryAppLocker";
        } else if (type != 2) {
            this.iconRes = R.drawable.ic_window_mainpage;
            this.cardBgRes = R.drawable.ic_add_view_homepage_card_bg;
            this.titleRes = R.string.main_screen_entry_addview_activity_title;
            this.action = AppDataHelper.permissionSettingEntry;
            this.tag = "AddViewEntry";
        } else {
            this.iconRes = R.drawable.ic_app_launch_mainpage;
            this.cardBgRes = R.drawable.ic_startup_homepage_card_bg;
            this.titleRes = R.string.startup_management_title;
            this.action = AppDataHelper.typeOneProcessor;
            this.tag = "EntryStartupMgr";
        }
    }

    @Override
    public String getKey() {
        // Every branch returns the same field, so the type matters only through what the
        // constructor stored.
        switch (this.type) {
            case 1:
                return this.tag;
            case 2:
                return this.tag;
            default:
                return this.tag;
        }
    }

    @Override
    public int getIconRes() {
        // Type 1 reads cardBgRes, which holds its icon, and the other types read iconRes directly.
        switch (this.type) {
            case 1:
                return this.cardBgRes;
            case 2:
                return this.iconRes;
            default:
                return this.iconRes;
        }
    }

    @Override
    public int getTitleRes() {
        // Type 1 takes its title string from iconRes.
        switch (this.type) {
            case 1:
                return this.iconRes;
            case 2:
                return this.titleRes;
            default:
                return this.titleRes;
        }
    }

    @Override
    public int getCardIconRes() {
        // Type 1 takes its card background from titleRes.
        switch (this.type) {
            case 1:
                return this.titleRes;
            case 2:
                return this.cardBgRes;
            default:
                return this.cardBgRes;
        }
    }

    @Override
    public CardSource getAction() {
        // As in getKey, the switch returns the same action field in every case.
        switch (this.type) {
            case 1:
                return this.action;
            case 2:
                return this.action;
            default:
                return this.action;
        }
    }

    @Override
    public void onBindView(ViewGroup view) {
        String summaryText;
        // The summary is keyed on the type: 0 gets the add-view text, 1 the app-lock text, and
        // every other value the startup text. Only types other than 0 apply setTitleAlpha
        // afterward.
        switch (this.type) {
            case 0:
                HwTextView addViewSummary = (HwTextView) view.findViewById(R.id.summary);
                if (addViewSummary != null) {
                    Context context = getContext();
                    // Without a context the summary is set to null text.
                    summaryText = context != null ? context.getString(R.string.main_screen_add_view_suggestion) : null;
                    addViewSummary.setText(summaryText);
                }
                return;
            case 1:
                HwTextView appLockSummary = (HwTextView) view.findViewById(R.id.summary);
                if (appLockSummary != null) {
                    Context context = getContext();
                    summaryText = context != null ? context.getString(R.string.main_screen_app_locker_suggestion) : null;
                    appLockSummary.setText(summaryText);
                }
                setTitleAlpha(view);
                return;
            default:
                HwTextView startupSummary = (HwTextView) view.findViewById(R.id.summary);
                if (startupSummary != null) {
                    Context context = getContext();
                    summaryText = context != null ? context.getString(R.string.main_screen_startup_suggestion) : null;
                    startupSummary.setText(summaryText);
                }
                setTitleAlpha(view);
                return;
        }
    }
}
