/*
 * Builds the whole preference screen in one pass in onCreate, in a fixed order: optional pictures,
 * the title, one switch per installed service capsule, then the yoyo entry. The capsule_off_pkgs
 * setting is the shared state: it is read once to set each switch, and each switch change rewrites
 * it through setCapsuleOff.
 */
package fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.provider.Settings;

import capsule.CapsuleConfig;

import com.hihonor.notificationmanager.ui.capsule.CapsuleActivity;
import com.hihonor.notificationmanager.ui.capsule.prefence.CapsuleHorizontalTitlePreference;
import com.hihonor.notificationmanager.ui.capsule.prefence.CapsulePortraitViewPagerPreference;
import com.hihonor.notificationmanager.ui.capsule.prefence.CapsuleSystemServicePreference;
import com.hihonor.notificationmanager.ui.capsule.prefence.CapsuleYoyoPreference;
import com.hihonor.systemmanager.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Capsule settings: the capsule pictures, then one switch for each system service capsule whose
 * app is installed (on unless the service is listed in the capsule_off_pkgs setting, which the
 * switch updates), then the yoyo capsule entry.
 */
public final class CapsuleFragment extends PreferenceFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activity activity = getActivity();
        // Without an activity no screen is built or set, so the fragment shows nothing.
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
        // This one snapshot of the setting sets every switch's starting state; later changes are
        // written back but not re-read here.
        String offPackages = CapsuleConfig.CapsuleUtils.getCapsuleOffPackages(activity);
        for (CapsuleConfig.SystemServiceCapsuleDataBean bean : CapsuleConfig.systemServiceCapsules) {
            // Services whose app is not installed get no switch at all.
            if (!CapsuleConfig.CapsuleUtils.isPackageInstalled(activity, bean.dbKey)) {
                continue;
            }
            CapsuleSystemServicePreference preference = new CapsuleSystemServicePreference(activity);
            preference.setKey(bean.preferenceKey);
            preference.setTitle(bean.titleId);
            preference.setLayoutResource(R.layout.capsule_system_service_preference);
            // The setting is a comma list matched by exact entry: with "x,y" and key "y" the
            // switch starts off, while "yz" alone would leave it on.
            preference.checked = !Arrays.asList(offPackages.split(",")).contains(bean.dbKey);
            // The listener receives the switch's new value, so off is its negation; returning true
            // lets the preference keep that new state.
            preference.setOnPreferenceChangeListener((changed, on) -> {
                setCapsuleOff(activity, bean.dbKey, !(Boolean) on);
                return true;
            });
            screen.addPreference(preference);
        }
        CapsuleYoyoPreference yoyo = new CapsuleYoyoPreference(activity);
        yoyo.setTitle(R.string.capsule_yoyo_title);
        screen.addPreference(yoyo);
        setPreferenceScreen(screen);
    }

    /** Adds the service's package to the capsule_off_pkgs setting, or takes it out. */
    private static void setCapsuleOff(Context context, String pkg, boolean off) {
        // The list is rebuilt without empty entries and without any copy of this package, so it
        // never holds duplicates: "a,,b" with package b turned on gives "a", and turned off gives
        // "a,b".
        List<String> offPackages = new ArrayList<>();
        for (String name : CapsuleConfig.CapsuleUtils.getCapsuleOffPackages(context).split(",")) {
            if (!name.isEmpty() && !name.equals(pkg)) {
                offPackages.add(name);
            }
        }
        if (off) {
            offPackages.add(pkg);
        }
        Settings.System.putString(context.getContentResolver(), "capsule_off_pkgs", String.join(",", offPackages));
    }
}
