/*
 * Shows the privacy statement page. onCreate inflates the statement layout, fills its texts and
 * then sizes the column container: the update date, the numbered section headings, the share-data
 * marker and the link paragraphs. onConfigurationChanged sizes the container again.
 * AuthorizeManager's setup-complete state decides whether the system bars are hidden and whether
 * the "more" link is shown. onDestroy calls AuthorizeManager.release, and the toolbar home item
 * finishes the activity.
 */
package com.hihonor.systemmanager.mainscreen;

import app.helper.AuthorizeManager;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import app.notice.SystemBarHelper;

import com.hihonor.android.widget.HwToolbar;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.notification2.PhoneUtil;

import app.hw.TabletStringIds;

import hi.SystemUtilsKt;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;

import app.hideicon.StartButtonClickListener;

import kotlin.Unit;

import app.hsm.SmartHelper;

import kotlin.jvm.internal.Intrinsics;

import app.context2.SystemUtils;
import app.brain.util.BrainUtils;

import app.log.HwLog2;

import app.layoutdir.LocaleUtils;

import app.callback.EnvironmentUtil;

import app.helper.SystemHelper;

public final class HsmPrivacyPolicyActivity extends Activity {
    /**
     * Setup-complete state read once in onCreate; while it is false, the window's system bars are
     * hidden.
     */
    public boolean agreed;

    /**
     * Statement column container, assigned near the end of onCreate; until then it is null and
     * updateLayoutWidth does nothing.
     */
    public View columnLayout;

    public HsmPrivacyPolicyActivity() {
        new LinkedHashMap<>();
    }

    /**
     * Sets the column width to what HwColumnSystem.updateConfigation computes from the window
     * attribute width, the display height in pixels and the density.
     */
    public final void updateLayoutWidth() {
        DisplayMetrics display = this.getResources().getDisplayMetrics();
        View column = this.columnLayout;
        // columnLayout is still null if this runs before onCreate has looked it up, so the width
        // update is skipped.
        ViewGroup.LayoutParams layoutParams = column != null ? column.getLayoutParams() : null;
        if (layoutParams != null) {
            layoutParams.width = new HwColumnSystem(this, 0).updateConfigation(this,
            this.getWindow().getAttributes().width, display.heightPixels, display.density);
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        Intrinsics.checkNotNullParameter(newConfig, "newConfig");
        super.onConfigurationChanged(newConfig);
        // Runs again after size or density changes so the column width follows the new display
        // metrics.
        this.updateLayoutWidth();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUtilsKt.setCutoutAlwaysMode(this);
        // The orientation is left to the system.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        PhoneUtil.addNotchSupportFlag(this);
        AuthorizeManager authorize = AuthorizeManager.getInstance();
        this.agreed = AuthorizeManager.isSetupComplete();
        if (!this.agreed) {
            Window window = this.getWindow();
            Intrinsics.checkNotNullExpressionValue(window, "window");
            // Extra system UI flag and hidden bars apply only while setup is not complete.
            SystemBarHelper.addSystemUiFlag(window, 4194304);
            SystemBarHelper.hideSystemBars(window);
        }

        // areEqual is null-safe, so a missing "from" extra (default null) only fails the check; a
        // match just logs.
        if (Intrinsics.areEqual(BrainUtils.getStringValueOrDefault(this.getIntent(), "from", (String)null),
        "optimizer_setting")) {
            HwLog2.infoLog("HsmPrivacyPolicyActivity", "this is from optimizer settings.");
        }

        this.setContentView(R.layout.statement_activity);
        EnvironmentUtil.setupToolbar(this, (HwToolbar)this.findViewById(R.id.privacy_policy_hwtoolbar),
        R.string.hw_systemmanager_privacy);
        // App name resolved through TabletStringIds and later substituted into several statement
        // paragraphs.
        final String appName = this.getString(TabletStringIds.resolveStringId(R.string.optimizer_name));
        Intrinsics.checkNotNullExpressionValue(appName, "getString(StringUtil.get\u2026R.string.optimizer_name))");
        HwLog2.infoLog("OverseaUserPrivacyDelegate", "InitPageContentOversea start.");
        ((HwTextView)this.findViewById(R.id.statement_title)).setText(this.getString(TabletStringIds.resolveStringId(R.string.hw_systemmanager_privacy)));
        TextView versionView = (HwTextView)this.findViewById(R.id.statement_title_version);
        // Shown as a localized date; the raw text stays if it cannot be parsed
        String updatedTime = "10/21/2019";
        Date date = null;
        DateFormat format = new SimpleDateFormat("MM/dd/yyyy");
        try {
            // The fixed date is parsed with the same MM/dd/yyyy pattern it is written in.
            date = format.parse("10/21/2019");
        } catch (ParseException e) {
            HwLog2.errorLog("PrivacyHelper", "data parse error");
        }
        if (date != null) {
            long time = date.getTime();
            // getTime gives milliseconds since the epoch, and formatDateTime turns them into a
            // string in the application context's locale using the given flag bits.
            updatedTime = DateUtils.formatDateTime(SystemUtils.appContext, time, 65556);
            Intrinsics.checkNotNullExpressionValue(updatedTime, "formatDateTime(GlobalCon\u2026getContext(), time, flag)");
        }
        versionView.setText(this.getString(R.string.privacy_notice_updated_date, new Object[]{
            updatedTime
        }));
        SmartHelper.setFormattedText(this, R.id.statement_oversea_head, R.string.statement_oversea_head, appName);
        SmartHelper.setFormattedText(this, R.id.statement_collect_data_content1, R.string.statement_collect_data_content1, appName);
        SmartHelper.setFormattedText(this, R.id.statement_collect_data_content4, R.string.statement_collect_data_content4, appName);
        TextView sharePointView = (HwTextView)this.findViewById(R.id.statement_share_data_one_point);
        // The share-data marker is item 1; NumberFormat renders it with the default locale's
        // digits before it is wrapped in parentheses.
        Integer shareNumber = 1;
        String shareDigit;
        if (shareNumber == null) {
            HwLog2.errorLog("PrivacyHelper", "getLocalDigitStr, value is null");
            shareDigit = "";
        } else {
            shareDigit = NumberFormat.getNumberInstance().format(shareNumber);
            Intrinsics.checkNotNullExpressionValue(shareDigit, "getNumberInstance().format(value)");
        }
        Object[] shareArgs = new Object[]{shareDigit};
        // With one argument, the result is the number in parentheses, e.g. "(1)" in a locale using
        // Latin digits.
        String shareText = String.format("(%s)", Arrays.copyOf(shareArgs, 1));
        Intrinsics.checkNotNullExpressionValue(shareText, "format(format, *args)");
        StringBuilder builder;
        // The separating space goes before the marker in RTL layouts and after it otherwise, e.g.
        // " (1)" versus "(1) ".
        if (LocaleUtils.isRtlLayout()) {
            builder = new StringBuilder();
            builder.append(' ');
            builder.append(shareText);
        } else {
            builder = new StringBuilder().append(shareText).append(' ');
        }
        sharePointView.setText(builder.toString());
        AuthorizeManager.getInstance();
        // Setup is checked again here: when complete, the "more" link gets a
        // StartButtonClickListener; otherwise it is removed from the layout with GONE.
        if (AuthorizeManager.isSetupComplete()) {
            ((HwTextView)this.findViewById(R.id.statement_link_more)).setOnClickListener(new StartButtonClickListener(this, 1));
        } else {
            ((HwTextView)this.findViewById(R.id.statement_link_more)).setVisibility(View.GONE);
        }

        ActionBar actionBar = this.getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            Unit unit = Unit.INSTANCE;
        }

        // Section heading views, numbered 1 to 6 in this order.
        int[] pointRes = new int[]{
            R.id.statement_collect_data_point,
                    R.id.statement_use_data_point,
                    R.id.statement_share_data_point,
                    R.id.statement_right_choices_point,
                    R.id.statement_contact_us_point,
                    R.id.statement_update_point};
        int index = 0;
        while (index < pointRes.length) {
            TextView pointView = (HwTextView)this.findViewById(pointRes[index]);
            // index is incremented before the null check, so the first heading gets 1 and a
            // missing view still uses up its number.
            index++;
            if (pointView == null) {
                continue;
            }
            Context context = SystemUtils.appContext;
            Integer number = index;
            String digit;
            if (number == null) {
                HwLog2.errorLog("PrivacyHelper", "getLocalDigitStr, value is null");
                digit = "";
            } else {
                digit = NumberFormat.getNumberInstance().format(number);
                Intrinsics.checkNotNullExpressionValue(digit, "getNumberInstance().format(value)");
            }
            // The locale-formatted number goes into statement_index_num_one, so the third view,
            // the share-data heading, gets the text for 3.
            String pointText = context.getString(R.string.statement_index_num_one, new Object[]{digit});
            Intrinsics.checkNotNullExpressionValue(pointText, "getContext().getString(R\u2026e, getLocalDigitStr(num))");
            // \u202b starts a right-to-left embedding for RTL layouts
            pointView.setText(LocaleUtils.isRtlLayout() ? " \u202b" + pointText : pointText + ' ');
        }

        Unit unit = Unit.INSTANCE;
        // Each call fills a paragraph whose text embeds a link string, with a different trailing
        // integer per paragraph; only the last call also passes appName.
        SmartHelper.setPrivacyLinkText(this, R.id.statement_use_data_content3, R.string.hsm_statement_use_data_content, R.string.statement_avast_privacy_link, (String)null, 5);
        SmartHelper.setPrivacyLinkText(this, R.id.statement_contact_us_content1, R.string.statement_contact_us_content1, R.string.statement_contact, (String)null, 1);
        SmartHelper.setPrivacyLinkText(this, R.id.statement_right_choices_content, R.string.statement_right_choices_content, R.string.hw_privacy_new, (String)null, 3);
        SmartHelper.setPrivacyLinkText(this, R.id.statement_update_bottom, R.string.statement_section_bottom, R.string.hw_privacy_new, appName, 4);

        // When SystemHelper.isHideVirus is true, the use-data paragraph is hidden after its link
        // text has already been set.
        if (SystemHelper.isHideVirus()) {
            View useDataView = this.findViewById(R.id.statement_use_data_content3);
            useDataView.setVisibility(View.GONE);
        }

        HwLog2.infoLog("OverseaUserPrivacyDelegate", "InitPageContentOversea end.");
        // Looked up only here, so any updateLayoutWidth call before this point finds columnLayout
        // null.
        this.columnLayout = this.findViewById(R.id.statement_column_layout);
        this.getWindow().setBackgroundDrawableResource(R.color.magic_color_bg_cardview);
        EnvironmentUtil.setNavigationBarColor(this);
        // First width computation, made once columnLayout is assigned.
        this.updateLayoutWidth();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Releases AuthorizeManager after super.onDestroy; onCreate obtained it through
        // getInstance.
        AuthorizeManager.release();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        // The home (up) item closes the page; every other item goes to the default handling.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
