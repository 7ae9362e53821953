package fragment;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import capsule.CapsuleConfig;

import com.hihonor.notificationmanager.ui.capsule.CapsuleActivity;
import com.hihonor.notificationmanager.ui.capsule.prefence.CapsuleHorizontalTitlePreference;
import com.hihonor.notificationmanager.ui.capsule.prefence.CapsulePortraitViewPagerPreference;
import com.hihonor.notificationmanager.ui.capsule.prefence.CapsuleSystemServicePreference;
import com.hihonor.notificationmanager.ui.capsule.prefence.CapsuleYoyoPreference;
import com.hihonor.systemmanager.R;

/**
 * Capsule settings: the capsule pictures, then one switch for each system service capsule whose
 * app is installed (on unless the service is listed in the capsule_off_pkgs setting), then the
 * yoyo capsule entry.
 */
public final class CapsuleFragment extends PreferenceFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(activity);
        // In the horizontal layout the activity shows the pictures beside the list; otherwise
        // they head the list.
        if (!CapsuleActivity.CapsuleUtils.isSupported(activity)) {
            CapsulePortraitViewPagerPreference pictures = new CapsulePortraitViewPagerPreference(activity);
            pictures.setLayoutResource(R.layout.capsule_portrait_view_pager_preference);
            screen.addPreference(pictures);
        }
        CapsuleHorizontalTitlePreference title = new CapsuleHorizontalTitlePreference(activity);
        title.setLayoutResource(R.layout.capsule_horizontal_title_preference);
        screen.addPreference(title);
        String offPackages = CapsuleConfig.CapsuleUtils.getCapsuleOffPackages(activity);
        for (CapsuleConfig.SystemServiceCapsuleDataBean bean : CapsuleConfig.systemServiceCapsules) {
            if (!CapsuleConfig.CapsuleUtils.isPackageInstalled(activity, bean.dbKey)) {
                continue;
            }
            CapsuleSystemServicePreference preference = new CapsuleSystemServicePreference(activity);
            preference.setKey(bean.preferenceKey);
            preference.setTitle(bean.titleId);
            preference.checked = !offPackages.contains(bean.dbKey);
            screen.addPreference(preference);
        }
        CapsuleYoyoPreference yoyo = new CapsuleYoyoPreference(activity);
        yoyo.setTitle(R.string.capsule_yoyo_title);
        screen.addPreference(yoyo);
        setPreferenceScreen(screen);
    }
}
