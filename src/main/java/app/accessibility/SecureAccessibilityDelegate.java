/*
 * Hides the text of HwButton and EditText views from accessibility by showing one bullet per
 * character and flagging node info and events as passwords. Node info text is overwritten
 * directly. For events, the raw text and its transformed display form are collected, and any event
 * text item equal to either is swapped for the bullets through MaskTextOperator. Other view types
 * are logged and keep the superclass content.
 */
package app.accessibility;

import applock.util.AppLockLogger;

import android.text.TextUtils;
import android.text.method.TransformationMethod;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

import com.hihonor.android.widget.EditText;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;

import java.util.ArrayList;
import java.util.List;

public final class SecureAccessibilityDelegate extends View.AccessibilityDelegate {

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
        if (host == null || info == null) {
            return;
        }
        // The superclass fills the node first, so the masked text set below overrides it.
        super.onInitializeAccessibilityNodeInfo(host, info);

        if ((host instanceof HwButton)
                || (host instanceof EditText)) {
            final TextView textView = (TextView) host;
            info.setText(getPasswordDots(textView));
            info.setPassword(true);
        } else {
            AppLockLogger.logWarn("SecureAccessibilityDelegate", "Not a EditText or HwButton, ignore!");
        }
    }


    @Override
    public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
        if (host == null || event == null) {
            return;
        }
        String tag = "SecureAccessibilityDelegate";
        super.onPopulateAccessibilityEvent(host, event);
        // Set before the type check, so every host's event is flagged as a password even when its
        // text is not masked.
        event.setPassword(true);
        if ((host instanceof HwButton)
                || (host instanceof EditText)) {
            final TextView textView = (TextView) host;
            if (textView.getText() == null) {
                AppLockLogger.logWarn(tag, "Empty text for EditText or HwButton!");
                return;
            }
            CharSequence rawText = textView.getText().toString();

            if (TextUtils.isEmpty(rawText)) {
                AppLockLogger.logWarn(tag, "Empty content for EditText or HwButton!");
                return;
            }

            // Both forms are matched because an event item may carry either the raw text or what
            // the transformation method displays.
            final ArrayList<CharSequence> rawList = new ArrayList<>(2);
            rawList.add(rawText);
            TransformationMethod transformationMethod = textView.getTransformationMethod();
            // With no transformation method an empty string results, which is skipped, so only the
            // raw text is matched.
            CharSequence processedText = transformationMethod == null ? "" : transformationMethod.getTransformation(rawText, textView);
            if (!TextUtils.isEmpty(processedText)) {
                rawList.add(processedText);
            }

            String passwordDots = getPasswordDots(textView);

            final List<CharSequence> eventText = event.getText();
            if (eventText == null) {
                AppLockLogger.logWarn(tag, "empty event lists!");
            } else {
                eventText.replaceAll(new MaskTextOperator(rawList, passwordDots));
            }
            // The before-text is also replaced so a text-change event carries bullets instead of
            // the earlier value.
            event.setBeforeText(passwordDots);
        } else {
            AppLockLogger.logWarn(tag, "Not a EditText or HwButton, ignore!");
        }
    }

    /**
     * Example: text "abc" gives three bullets; a null view or null text gives an empty string.
     */
    public static String getPasswordDots(TextView textView) {
        if (textView == null) return "";

        int length = textView.getText() == null ? 0 : textView.getText().length();
        String START_CHAR = "\u2022";
        StringBuilder stringBuilder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            stringBuilder.append(START_CHAR);
        }
        return stringBuilder.toString();
    }
}
