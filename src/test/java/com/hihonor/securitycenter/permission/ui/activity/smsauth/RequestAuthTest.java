package com.hihonor.securitycenter.permission.ui.activity.smsauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static com.hihonor.securitycenter.permission.ui.activity.PermissionAppListTest.install;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.hihonor.android.securitycenter.HwPermissionManager;
import com.hihonor.harassmentinterception.ui.ListRemovalTest;
import com.hihonor.securitycenter.permission.ui.activity.fragment.VerifyRandomPasswordFragment;
import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.cyvemex.TrafficInput;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The system starts the SMS send confirmation for the app whose message waits for consent: the
 * dialog names that app; Reject refuses, Agree goes on to the verification page, whose code can be drawn anew
 * and whose right code, handed back, closes the confirmation.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-xxhdpi")
public class RequestAuthTest {
    @Test
    public void confirmationNamesTheWaitingAppAndRejectRefuses() {
        AlertDialog dialog = confirm().alertDialog;
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        assertTrue(message, message.contains("Text Now"));
        assertFalse(message, message.contains("Chat Mail"));
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, HwPermissionManager.getInstance().getUserAuthResult());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void agreeOpensTheVerificationPage() {
        RequestAuthActivity confirmation = confirm();
        confirmation.alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PermissionVerificationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Text Now", next.getStringExtra("app_name"));

        // the page's code dialog at phone size: its refresh control shows its words and a tap draws a new code, which opens
        PermissionVerificationActivity page = Robolectric.buildActivity(PermissionVerificationActivity.class, next).setup().get();
        VerifyRandomPasswordFragment verify = page.mVerifyFragment;
        ListRemovalTest.layOut(verify.dialog);
        String words = page.getString(R.string.random_code_refresh);
        TextView shown = TrafficInput.find(verify.refreshButton.getRootView(), words);
        assertTrue(shown != null && shown.isShown()
                && verify.refreshButton.getWidth() >= shown.getWidth() && verify.refreshButton.getHeight() >= shown.getHeight());
        assertEquals(words, verify.refreshButton.getContentDescription());
        String first = verify.numberText.getText().toString();
        for (int i = 0; i < 3 && first.contentEquals(verify.numberText.getText()); i++) {
            ListRemovalTest.tap(verify.refreshButton); // a new code may repeat the old one by chance
        }
        assertNotEquals(first, verify.numberText.getText().toString());
        verify.passwordEntry.setText(verify.numberText.getText());
        assertEquals(0, shadowOf(page).getResultCode());

        // the page's result comes back to the confirmation, which has nothing more waiting and closes
        shadowOf(confirmation).receiveResult(next, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(confirmation.isFinishing());
    }

    /** Two SMS apps are installed, the second one's message waits; the system starts the confirmation. */
    private static RequestAuthActivity confirm() {
        install("com.example.chat", "Chat Mail", 10141, Manifest.permission.SEND_SMS);
        install("com.example.text", "Text Now", 10142, Manifest.permission.SEND_SMS);
        HwPermissionManager.getInstance().setSmsAuthPackageName("com.example.text");
        RequestAuthActivity activity = Robolectric.buildActivity(RequestAuthActivity.class, new Intent().setComponent(
                new ComponentName("com.hihonor.systemmanager", RequestAuthActivity.class.getName()))).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.alertDialog.isShowing());
        return activity;
    }
}
