/*
 * One change listener serving two owners, chosen by kind. For the startup adapter, it stores the
 * new switch value in the shared AppControlItem and sets the item's tip from the row index and
 * AppControlRules checks. It then sends the item to SmartAppControlUtils via updateAppControlData
 * and refreshes the adapter. For NetControllService, it keeps a SharedPreferences entry, keyed by
 * the index as a string, present while the switch is on and absent while it is off.
 */
package startup;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.netassistant.netapp.service.NetControllService;

import app.pelnotia.SmartAppControlUtils;
import app.appcontrol.AppControlItem;
import app.context2.SystemUtils;
import app.feature.AppControlRules;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class SwitchCheckListener implements CompoundButton.OnCheckedChangeListener {

    /**
     * Either a StartupAdapter or a NetControllService, set by whichever constructor was used; the
     * casts below depend on kind matching it.
     */
    public final Object owner;

    public final int index;
    // 0: StartupAdapter, 1: NetControllService
    public final int kind;

    /**
     * kind 0; index is the row type 1 to 3 given by StartupAdapter.
     */
    public SwitchCheckListener(StartupAdapter listener, int index) {
        kind = 0;
        owner = listener;
        this.index = index;
    }

    /**
     * kind 1; index becomes both the preference key and its stored value.
     */
    public SwitchCheckListener(int index, NetControllService listener) {
        kind = 1;
        this.index = index;
        this.owner = listener;
    }

    @Override
    public final void onCheckedChanged(CompoundButton switchButton, boolean isChecked) {
        switch (kind) {
            case 0:
                StartupAdapter startupAdapter = (StartupAdapter) owner;
                int index = this.index;
                Intrinsics.checkNotNullParameter(startupAdapter, "this$0");
                AppControlItem appControlItem = startupAdapter.state;
                if (appControlItem != null) {
                    boolean[] switches = appControlItem.switches;
                    // Indexes past the array end are ignored rather than throwing; index 3 needs
                    // an array of at least four elements.
                    if (index < switches.length) {
                        switches[index] = isChecked;
                    }
                }

                // Each branch sets tip to a note string or to null. For example, index 1 turned
                // off for a special-controlled app gets the special-app note, and index 1 turned
                // on for an awake-controlled app gets the awake note.
                switch (index) {
                    case 1:
                        if (!isChecked && AppControlRules.isSpecialControlled(startupAdapter.state)) {
                            AppControlItem item = startupAdapter.state;
                            if (item != null) {
                                item.tip = SystemUtils.getStringRes(R.string.appcontrol_special_app_des);
                            }
                        } else if (!isChecked || !AppControlRules.isAwakeControlled(startupAdapter.state)) {
                            AppControlItem item = startupAdapter.state;
                            if (item != null) {
                                item.tip = null;
                            }
                        } else {
                            AppControlItem item = startupAdapter.state;
                            if (item != null) {
                                item.tip = SystemUtils.getStringRes(R.string.appcontrol_special_app_awake_des);
                            }
                        }
                        break;
                    case 2:
                        // Only turning the switch off for an awake-controlled app gives a note;
                        // every other case clears tip.
                        if (!isChecked && AppControlRules.isAwakeControlled(startupAdapter.state)) {
                            AppControlItem item = startupAdapter.state;
                            if (item != null) {
                                item.tip = SystemUtils.getStringRes(R.string.appcontrol_special_app_awake_des);
                            }
                        } else {
                            AppControlItem item = startupAdapter.state;
                            if (item != null) {
                                item.tip = null;
                            }
                        }
                        break;
                    case 3:
                        // Turning the switch off checks message control before special control, in
                        // the same order as StartupAdapter.getView; turning it on depends only on
                        // awake control.
                        if (!isChecked) {
                            AppControlItem current = startupAdapter.state;
                            if (AppControlRules.isMessageControlled(current != null ? current.packageName : null)) {
                                AppControlItem item = startupAdapter.state;
                                if (item != null) {
                                    item.tip = SystemUtils.getStringRes(R.string.appcontrol_message_des);
                                }
                            } else {
                                if (!AppControlRules.isSpecialControlled(startupAdapter.state)) {
                                    AppControlItem item = startupAdapter.state;
                                    if (item != null) {
                                        item.tip = null;
                                    }
                                } else {
                                    AppControlItem item = startupAdapter.state;
                                    if (item != null) {
                                        item.tip = SystemUtils.getStringRes(R.string.appcontrol_special_app_des);
                                    }
                                }
                            }
                        } else if (!AppControlRules.isAwakeControlled(startupAdapter.state)) {
                            AppControlItem item = startupAdapter.state;
                            if (item != null) {
                                item.tip = null;
                            }
                        } else {
                            AppControlItem item = startupAdapter.state;
                            if (item != null) {
                                item.tip = SystemUtils.getStringRes(R.string.appcontrol_special_app_awake_des);
                            }
                        }
                        break;
                    default:
                        AppControlItem item = startupAdapter.state;
                        if (item != null) {
                            item.tip = null;
                        }
                }
                // A null state still triggers the update call, with an empty list.
                ArrayList arrayList = new ArrayList();
                AppControlItem changedItem = startupAdapter.state;
                if (changedItem != null) {
                    arrayList.add(changedItem);
                }
                Context appContext = SystemUtils.appContext;
                Intrinsics.checkNotNullExpressionValue(appContext, "getContext()");
                // The same index is passed along with the item.
                SmartAppControlUtils.factory.get(appContext).updateAppControlData(index, arrayList);
                // Rebinds every row; getView restores the switch states and then attaches a fresh
                // listener.
                startupAdapter.notifyDataSetChanged();
                break;
            default:
                NetControllService netControllService = (NetControllService) owner;
                int flagVersion = this.index;
                Intrinsics.checkNotNullParameter(netControllService, "this$0");
                // Index 5, for example, becomes key "5" and, when stored, value "5".
                String flag = String.valueOf(flagVersion);
                SharedPreferences mSharedPreferences = netControllService.flagPreference;
                if (mSharedPreferences == null) {
                    // An uninitialised flagPreference makes this helper throw, so the throw after
                    // it is never reached.
                    Intrinsics.throwUninitializedPropertyAccessException("flagPreference");
                    throw null;
                }
                String storedFlag = mSharedPreferences.getString(flag, "");
                // Checked with no stored value adds the entry, and unchecked with a stored value
                // removes it. When the state already matches, nothing is written.
                if (isChecked && (storedFlag == null || storedFlag.length() == 0)) {
                    SharedPreferences addPreferences = netControllService.flagPreference;
                    if (addPreferences != null) {
                        // apply updates the in-memory preferences at once and writes to disk in
                        // the background.
                        addPreferences.edit().putString(flag, flag).apply();
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("flagPreference");
                        throw null;
                    }
                } else if (!isChecked && storedFlag != null && storedFlag.length() > 0) {
                    SharedPreferences removePreferences = netControllService.flagPreference;
                    if (removePreferences != null) {
                        removePreferences.edit().remove(flag).apply();
                        return;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("flagPreference");
                    throw null;
                }
                break;
        }
    }
}
