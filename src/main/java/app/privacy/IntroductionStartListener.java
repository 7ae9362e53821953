/*
 * On click, opens the privacy moment entrance from the introduction activity, passing false as the
 * second argument.
 */
package app.privacy;

import android.view.View;

import com.hihonor.securitycenter.privacymoment.PrivacyMomentIntroductionActivity;

public final class IntroductionStartListener implements View.OnClickListener
{
    public final PrivacyMomentIntroductionActivity activity;

    public IntroductionStartListener(PrivacyMomentIntroductionActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        PrivacyMomentUtils.openEntranceActivity(activity, false);
    }
}
