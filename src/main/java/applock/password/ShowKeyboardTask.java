package applock.password;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import app.accessibility.AccessibilityHelper;
import app.dispatch3.TaskRunnable;

import java.util.TimerTask;

/**
 * Timer task that shows the soft keyboard and, when a screen reader
 * is enabled, schedules an announcement of the input hint.
 */
public final class ShowKeyboardTask extends TimerTask
{
    public final BaseVerifyFragment owner;

    public ShowKeyboardTask(BaseVerifyFragment fragment)
    {
        this.owner = fragment;
    }

    /**
     * Runs on the Timer thread. Only the accessibility announcement is moved to the main looper
     * through uiHandler.
     */
    @Override
    public final void run()
    {
        InputMethodManager inputManager = (InputMethodManager) owner.appContext
            .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null)
        {
            inputManager.showSoftInput(owner.inputField, 0);
        }
        boolean screenReaderEnabled = AccessibilityHelper.getInstance(owner.appContext)
            .isScreenReaderEnabled();
        if (screenReaderEnabled)
        {
            // The hint announcement is posted 100 ms after the keyboard request, and only while a
            // screen reader is on.
            owner.uiHandler.postDelayed(
                new TaskRunnable(16, this),
                100L);
        }
    }

    /**
     * Announces the hint text of the input field for accessibility.
     */
    public static void announceHint(ShowKeyboardTask task)
    {
        // Throws NullPointerException if the input field has no hint set.
        String hint = BaseVerifyFragment.getInputField(task.owner).getHint().toString();
        AccessibilityHelper.getInstance(task.owner.appContext).sendAnnouncementEvent(
            hint);
    }
}
