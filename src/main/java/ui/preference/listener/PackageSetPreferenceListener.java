/*
 * Handles preference changes on the two package-limit settings fragments, choosing the fragment
 * class to cast to from the type given at construction. Type 0 needs a FirstPackageSetFragment and
 * any other value a PackageSetFragment, or the cast throws. Both branches update the fragment's
 * fields and refresh its views directly, then return false. Because of that, Android does not
 * store the new value itself, and the fragment has to keep what is shown in step.
 */
package ui.preference.listener;

import android.preference.Preference;
import android.preference.PreferenceFragment;

import app.log.HwLog2;
import stat.client.NorleLor;
import app.database.migration.SettingsDbManager;

import com.hihonor.systemmanager.netassistant.ui.items.CardItem;
import com.hihonor.systemmanager.netassistant.ui.setting.FirstPackageSetFragment;
import com.hihonor.systemmanager.netassistant.ui.setting.PackageSetFragment;
import com.hihonor.systemmanager.netassistant.ui.setting.subpreference.SubPreferenceUtils;

public final class PackageSetPreferenceListener implements Preference.OnPreferenceChangeListener {

    public final int type;
    public final PreferenceFragment fragment;

    public PackageSetPreferenceListener(PreferenceFragment preferenceFragment, int type) {
        this.type = type;
        this.fragment = preferenceFragment;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        boolean hasLimit;
        PreferenceFragment preferenceFragment = this.fragment;
        switch (this.type) {
            case 0:
                FirstPackageSetFragment firstPackageSetFragment = (FirstPackageSetFragment) preferenceFragment;
                if (preference == firstPackageSetFragment.noLimitSwitch && (newValue instanceof Boolean)) {
                    Boolean noLimitValue = (Boolean) newValue;
                    firstPackageSetFragment.noLimit = noLimitValue.booleanValue();
                    // Whatever the new switch value, packageLimit is reset to -1, and
                    // refreshSummaries then redraws the summaries from the updated fields.
                    firstPackageSetFragment.packageLimit = -1.0f;
                    HwLog2.infoMessages("FirstPackageSetFragment", "mPreferenceChangeListener value = ", noLimitValue.booleanValue());
                    firstPackageSetFragment.refreshSummaries();
                    break;
                }
                break;
            default:
                PackageSetFragment packageSetFragment = (PackageSetFragment) preferenceFragment;
                CardItem cardItem = packageSetFragment.cardItem;
                // Whether a package flow limit has already been set for the card
                if (cardItem == null) {
                    HwLog2.warnLog("PackageSetFragment", "hasSetLimit card is null");
                    hasLimit = false;
                } else {
                    // A limit of 0 or more counts as set: 0 gives true and -1 gives false. It is
                    // read before any change below, so it reflects the card's stored value at the
                    // time of the call.
                    hasLimit = cardItem.getPackageFlowLimit() >= 0;
                }
                if (preference == packageSetFragment.noLimitSwitch && (newValue instanceof Boolean)) {
                    boolean isNoLimit = ((Boolean) newValue).booleanValue();
                    HwLog2.infoMessages("PackageSetFragment", "OnPreferenceChangeListener value = ", isNoLimit);
                    // The method returns false, so the switch is checked here by hand; otherwise
                    // it would keep showing the old value.
                    packageSetFragment.noLimitSwitch.setChecked(isNoLimit);
                    NorleLor.statSingle(isNoLimit ? 2458 : 2459);
                    CardItem card = packageSetFragment.cardItem;
                    if (card != null) {
                        // The no-limit status is stored for the card's IMSI as 1 or 0. The excess
                        // month type becomes 1 for no limit and 2 otherwise.
                        card.setSettingNoLimitStatus(card.getImsi(), isNoLimit ? 1 : 0);
                        packageSetFragment.cardItem.setExcessMonthType(isNoLimit ? 1 : 2);
                        // When no limit had been stored, -1 is written to both the card and the
                        // month_limit_byte column, so the in-memory and database values match.
                        if (!hasLimit) {
                            packageSetFragment.cardItem.setPackgeFlowLimit(-1L);
                            SettingsDbManager.setSettingColumn(-1L, packageSetFragment.cardItem.getImsi(), "month_limit_byte", true);
                        }
                    }
                    SubPreferenceUtils.refreshGroup(packageSetFragment.getPreferenceScreen());
                    SubPreferenceUtils.refreshGroup(packageSetFragment.otherSettingCategory);
                }
                // A change to the limit preference adds the other-settings group only if a limit
                // was already stored before this change; this code never removes the group.
                if (preference == packageSetFragment.limitPreference) {
                    if (hasLimit) {
                        HwLog2.infoLog("PackageSetFragment", "enableOtherSetting");
                        packageSetFragment.otherSettingPreference.setEnabled(true);
                        packageSetFragment.getPreferenceScreen().addPreference(packageSetFragment.otherSettingCategory);
                    }
                    SubPreferenceUtils.refreshGroup(packageSetFragment.getPreferenceScreen());
                    SubPreferenceUtils.refreshGroup(packageSetFragment.otherSettingCategory);
                }
                break;
        }
        return false;
    }
}
