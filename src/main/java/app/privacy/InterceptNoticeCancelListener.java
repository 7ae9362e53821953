package app.privacy;

import android.app.Activity;
import android.view.View;

import app.hideicon.CallbackRouter;

import com.hihonor.securitycenter.privacymoment.PrivacyMomentInterceptNoticeActivity;

public final class InterceptNoticeCancelListener implements View.OnClickListener
{
    public final PrivacyMomentInterceptNoticeActivity activity;

    public InterceptNoticeCancelListener(PrivacyMomentInterceptNoticeActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        // The activity stays open while the exit dialog asks for confirmation. Event 2018, OP 1, SCENE 3 is reported first.
        activity.setResult(Activity.RESULT_CANCELED);
        PrivacyMomentReport.reportScene2018Op1(3);
        PrivacyMomentDialogs
                .showExitDialogWithCallback(activity.activity, new CallbackRouter(10, this));
    }
}
