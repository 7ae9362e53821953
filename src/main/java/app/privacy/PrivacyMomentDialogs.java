/*
 * Builds privacy moment UI pieces: a clickable service-agreement link inside a text view, plus an
 * exit dialog and a message dialog. Both dialogs are created from an application context and shown
 * as overlay windows. Each dialog is kept in a static field that acts as a single-instance guard:
 * its show method returns early while the field is set, and the matching dismiss listener clears
 * it. The showExitDialog and showNoSupportDialog entry points take a tile service.
 */
package app.privacy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import device.DeviceUtils;
import app.hideicon.CallbackRouter;
import app.hideicon.DialogClickListener;
import com.hihonor.securitycenter.antivirus.utils.HwLog;
import com.hihonor.securitycenter.privacymoment.PrivacyMomentTileService;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.Locale;

import format.SizeFormatter;

public final class PrivacyMomentDialogs
{

    /**
     * Non-null from creation in showNoSupportDialog until NoSupportDialogDismissListener runs.
     */
    public static AlertDialog noSupportDialog;
    /**
     * Non-null from creation in showExitDialogWithCallback until ExitDialogDismissListener runs.
     */
    public static AlertDialog exitDialog;

    /**
     * Shows a clickable link to the user privacy agreement
     *
     * @param textView TextView
     * @param currentActivity currentActivity
     * @param isSplit  isSplitScreen
     */
    public static void showUserPrivacyLink(HwTextView textView,
                                    final Activity currentActivity, final boolean isSplit)
    {
        // With a null view or activity, the method logs and leaves the view untouched.
        if ((textView == null) || (currentActivity == null))
        {
            HwLog.warn("PrivacyMomentDialogUtils", "textView or activity is null");
            return;
        }

        // When DeviceUtils says to hide the link, the method returns before the view is made
        // visible.
        if (DeviceUtils.shouldHideServiceLink())
        {
            return;
        }

        String agreementName = "";
        String textStr = "";
        try
        {
            Resources resources = currentActivity.getResources();
            // The string is looked up by name at runtime. A result of 0 means there is no such
            // resource, so agreementName stays empty and the method returns below.
            int resId = resources
                    .getIdentifier("app_name_service", "string", currentActivity.getPackageName());
            if (resId != 0)
            {
                agreementName = resources.getString(resId);
            }
        }
        catch (Exception e)
        {
            HwLog.error("PrivacyMomentDialogUtils", "getAppNameService: unknown Exception");
        }

        if (TextUtils.isEmpty(agreementName))
        {
            return;
        }

        textView.setVisibility(View.VISIBLE);
        final String linkStr = agreementName;
        // The agreement name is inserted into the resource template; Locale.ROOT keeps formatting
        // independent of the device locale.
        textStr = String.format(Locale.ROOT,
                currentActivity.getResources().getString(R.string.privacymoment_systemmanagerservice),
                linkStr);

        // Both spans cover the first occurrence of the name in the formatted text. Example: a name
        // of length 6 found at index 10 spans 10 to 16.
        int linkIndex = textStr.indexOf(linkStr);
        SpannableString spannableString = new SpannableString(textStr);
        ClickableSpan clickableSpan = new ClickableSpan()
        {
            @Override
            public void onClick(View view)
            {
                HwLog.info("PrivacyMomentDialogUtils", "entrance onClick");
                Intent intent = new Intent();
                intent.setClassName("com.hihonor.systemmanager",
                        "com.hihonor.systemmanager.useragreement.UserPrivacyActivity");
                // isSplit only decides whether the extra is added. The value itself comes from
                // SizeFormatter.isSplitMode at click time.
                if (isSplit)
                {
                    intent.putExtra("isSplitMode", SizeFormatter.isSplitMode(currentActivity));
                }
                try
                {
                    currentActivity.startActivity(intent);
                }
                catch (ActivityNotFoundException e)
                {
                    // If the activity is not found, the click only logs.
                    HwLog.error("PrivacyMomentDialogUtils",
                            "onStartUserPrivacydialog:UserPrivacyActivity not found");
                }
            }

            @Override
            public void updateDrawState(TextPaint ds)
            {
                super.updateDrawState(ds);
                // Removes the default link underline; the link's look comes from the
                // TextAppearanceSpan set next.
                ds.setUnderlineText(false);
            }
        };
        spannableString
                .setSpan(clickableSpan, linkIndex, linkIndex + linkStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextAppearanceSpan textAppearanceLinkRes =
                new TextAppearanceSpan(currentActivity.getApplicationContext(),
                        R.style.text_link_appearance);
        // SPAN_EXCLUSIVE_INCLUSIVE lets text inserted at the link's end take the link appearance,
        // while the clickable span keeps its exclusive bounds.
        spannableString.setSpan(textAppearanceLinkRes, linkIndex, linkIndex + linkStr.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        textView.setText(spannableString);
        // LinkMovementMethod is what routes taps to the ClickableSpan. The transparent highlight
        // hides the press background.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(
                ContextCompat.getColor(currentActivity, android.R.color.transparent));
    }

    /**
     * Shows the dialog for leaving the privacy moment, unless it is already showing
     *
     * @param context context the dialog is created from
     * @param callback callback
     */
    public static void showExitDialogWithCallback(ContextWrapper context,
                                                  final CallbackRouter callback)
    {
        // Also returns while an exit dialog is still referenced, so repeated calls never stack
        // dialogs.
        if (context == null || exitDialog != null)
        {
            HwLog.warn("PrivacyMomentDialogUtils", "context is null");
            return;
        }
        Context contextPrivacyMomentDialog = context.getApplicationContext();
        // Built on the application context with a fixed theme resource id. The wrapper and
        // callback are passed only to the positive button's listener.
        AlertDialog.Builder builder = new AlertDialog.Builder(contextPrivacyMomentDialog, 33948078);
        builder.setTitle(R.string.privacymoment_exit_title)
                .setMessage(R.string.privacymoment_exit_introduction_description)
                .setPositiveButton(R.string.privacymoment_btn_exit,
                        new app.dispatch.DialogClickListener(4, context, callback))
                .setNegativeButton(R.string.cancel,
                        new DialogClickListener(7));
        // Assigned before show, so the guard above is in effect until the dismiss listener clears
        // it.
        exitDialog = builder.create();
        exitDialog.setOnDismissListener(new ExitDialogDismissListener());
        if (exitDialog.getWindow() != null)
        {
            // The dialog has no activity window behind it, so its window type is set to
            // application overlay before show.
            exitDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        }
        exitDialog.show();
    }

    /**
     * Shows the exit dialog without a callback
     *
     * @param service tile service the dialog is shown from
     */
    public static void showExitDialog(PrivacyMomentTileService service)
    {
        // Passes a null callback through to the positive button listener.
        showExitDialogWithCallback(service, null);
    }

    /**
     * Shows a dialog with the given message, unless it is already showing
     *
     * @param dialogType message resource id
     * @param service tile service the dialog is shown from
     */
    public static void showNoSupportDialog(int dialogType, PrivacyMomentTileService service)
    {
        // Returns for a null service or while the previous message dialog is still referenced.
        if ((service == null) || (noSupportDialog != null))
        {
            HwLog.warn("PrivacyMomentDialogUtils",
                    "showNoSupportDialog :error has occurred, context is null");
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(service.getApplicationContext(), 33948078);
        // dialogType is used as the message string resource id, with a single negative button.
        builder.setMessage(dialogType)
                .setNegativeButton(R.string.I_know, new DialogClickListener(6));
        noSupportDialog = builder.create();
        noSupportDialog.setOnDismissListener(new NoSupportDialogDismissListener());
        if (noSupportDialog.getWindow() != null)
        {
            noSupportDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        }
        noSupportDialog.show();
    }


    /**
     * Declares no members.
     */
    public interface DialogCallback
    {
    }
}
