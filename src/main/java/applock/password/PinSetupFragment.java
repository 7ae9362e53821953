/*
 * Runs a two-step PIN setup. The first submitted PIN is stored and the fragment switches to
 * confirmation. A second submission equal to the first is then handed to the hosting activity as a
 * six-digit result. Outside type 0, a first PIN that matches the current six-digit password is
 * rejected with an announced message. The confirming flag and firstInput are the state shared
 * between onPasswordSubmitted and isReady.
 */
package applock.password;

import android.app.Activity;

import com.hihonor.systemmanager.R;

import app.accessibility.AccessibilityHelper;
import app.applock.ui.PasswordSetupFragment;
import app.crypto.AppLockPwdUtils;
import security.lock.PinLength;
import ui.ActionGate;
import ui.ResultCallback;

public abstract class PinSetupFragment extends AbsPasswordFragment
    implements ActionGate
{
    /**
     * Holds the first PIN until the confirming entry is compared with it; it is cleared when
     * isReady resets the step.
     */
    public String firstInput = null;
    public boolean confirming = false;

    @Override
    public final int getLayoutResId()
    {
        return R.layout.app_lock_set_password;
    }

    @Override
    public final PinLength getDefaultPasswordType()
    {
        return PinLength.PIN_SIX;
    }

    public abstract String getInitialHint();

    public abstract String getConfirmHint();

    @Override
    public final void onResume()
    {
        super.onResume();
        setNumPadVisible(false);
        if (passwordController != null)
        {
            passwordController.setInputEnabled(true);
        }
        showErrorHint(true);
    }

    @Override
    public final boolean isPasswordInputReady()
    {
        return false;
    }

    @Override
    public final boolean isReady()
    {
        // Returns true only while confirming, and then resets to the first-entry step, so the next
        // submission is treated as a new first PIN.
        if (!confirming)
        {
            return false;
        }
        refreshPasswordState();
        setTitleText(getConfirmHint());
        confirming = false;
        firstInput = null;
        return true;
    }

    @Override
    public final int getPasswordLength()
    {
        return 1;
    }

    @Override
    public final String getTitleText()
    {
        return getConfirmHint();
    }

    @Override
    public final void onPatternDetected(final String gesture)
    {
    }

    @Override
    public final void onPasswordSubmitted(final String pin)
    {
        if (!confirming)
        {
            // The cast requires the concrete fragment to be a PasswordSetupFragment; any other
            // subclass would throw ClassCastException here.
            PasswordSetupFragment setupFragment = (PasswordSetupFragment) this;
            boolean accepted = true;
            // every mode other than 0 rejects a password equal to the old one
            if (setupFragment.type != 0
                && AppLockPwdUtils.verifyPin6Password(context, pin))
            {
                String msg = context.getResources().getString(
                    R.string.applock_reset_password_failed_same_as_old);
                setTitleText(msg);
                AccessibilityHelper.getInstance(context).sendAnnouncementEvent(msg);
                onPasswordError();
                accepted = false;
            }
            if (accepted)
            {
                refreshPasswordState();
                setTitleText(getInitialHint());
                firstInput = pin;
                confirming = true;
                AccessibilityHelper.getInstance(context).sendAnnouncementEvent(
                    getInitialHint());
            }
            return;
        }

        // A mismatch leaves the stored PIN and the confirming flag in place, so the user retries
        // only the confirmation.
        if (firstInput != null && firstInput.equals(pin))
        {
            Activity activity = getActivity();
            // A matching PIN is delivered only if the activity implements ResultCallback.
            if (activity instanceof ResultCallback)
            {
                ((ResultCallback) activity).onResult(PinLength.PIN_SIX, pin);
            }
        }
        else
        {
            String msg = context.getResources().getString(
                R.string.applock_set_reset_password_different);
            setTitleText(msg);
            AccessibilityHelper.getInstance(context).sendAnnouncementEvent(msg);
            onPasswordError();
        }
    }

    @Override
    public final void onPasswordVerified()
    {
    }
}
