package app.privacy;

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
        // -1 is Activity.RESULT_OK. suppressOnStop is cleared before the activity finishes.
        activity.suppressOnStop = false;
        activity.setResult(-1);
        activity.finish();
    }
}
