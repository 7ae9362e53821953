/*
 * Handles the confirm button on the intercept notice screen: it clears suppressOnStop, sets
 * RESULT_OK and finishes the activity.
 */
package app.privacy;

import android.app.Activity;
import android.view.View;

import com.hihonor.securitycenter.privacymoment.PrivacyMomentInterceptNoticeActivity;

public final class InterceptNoticeConfirmListener implements View.OnClickListener
{
    public final PrivacyMomentInterceptNoticeActivity activity;

    public InterceptNoticeConfirmListener(PrivacyMomentInterceptNoticeActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        // suppressOnStop is cleared before the activity finishes.
        activity.suppressOnStop = false;
        // The result is set before finish so the caller receives RESULT_OK.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
