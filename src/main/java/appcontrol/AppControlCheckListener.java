/*
 * Reacts to a row switch being toggled in one of two app-control lists: type 0 expects
 * appcontrol.AppControlAdapter, and any other type expects app.appcontrol3.AppControlAdapter. Both
 * paths store the new state in the item's first switch. Switching on clears the description and
 * tip; switching off picks a warning tip and shows a confirmation dialog listing the item. Both
 * paths then send the single item to SmartAppControlUtils and record stat event 1022 for on or
 * 1021 for off, plus 1023 when a dialog is shown.
 */
package appcontrol;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;

import app.appcontrol.AppControlItem;
import app.appcontrol3.BaseListAdapter;
import app.pelnotia.SmartAppControlUtils;
import app.context2.SystemUtils;
import app.dispatch.DialogClickListener;
import app.feature.AppControlRules;
import app.log.HwLog2;
import app.stat.StatParams;
import list.ListDataListener;
import startup.StartupAdapter;
import stat.client.NorleLor;

import com.hihonor.systemmanager.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class AppControlCheckListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * Selects the class that adapter is cast to and the DialogClickListener code used: 5 for type
     * 0 and 12 otherwise.
     */
    public final int type;
    public final AppControlItem item;
    public final BaseAdapter adapter;

    public AppControlCheckListener(AppControlItem item, BaseAdapter adapter, int type) {
        this.type = type;
        this.item = item;
        this.adapter = adapter;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (type) {
            case 0: {
                AppControlItem item = this.item;
                AppControlAdapter appControlAdapter = (AppControlAdapter) this.adapter;
                // These throw if the item or adapter is null, before any state changes.
                Intrinsics.checkNotNullParameter(item, "$item");
                Intrinsics.checkNotNullParameter(appControlAdapter, "this$0");
                // Written first so that the isAllChecked result below already counts this toggle.
                item.switches[0] = isChecked;
                // Switching on drops any stored description and tip, so bindView falls back to the
                // automatic-management text.
                if (isChecked) {
                    item.description = null;
                    item.tip = null;
                    boolean isAllChecked = appControlAdapter.isAllChecked();
                    // The presenter's view, when present, is told whether every item is now on.
                    ListDataListener view = appControlAdapter.listener.viewRef.get();
                    if (view != null) {
                        view.setLoading(isAllChecked);
                    }
                    // Refresh so bindView redraws the row from the cleared fields.
                    appControlAdapter.notifyDataSetChanged();
                } else {
                    boolean isAllChecked = appControlAdapter.isAllChecked();
                    ListDataListener view = appControlAdapter.listener.viewRef.get();
                    if (view != null) {
                        view.setLoading(isAllChecked);
                    }
                    boolean showMessageTip;
                    // Tip precedence rises from message app to special app to special awake app,
                    // since each later check overwrites the tip; a message app that is also a
                    // special awake app ends with the awake text.
                    if (AppControlRules.isMessageApp(item.packageName) && !item.isEnabled(0)
                            && !item.isEnabled(3)) {
                        showMessageTip = true;
                    } else {
                        showMessageTip = false;
                    }
                    if (showMessageTip) {
                        // Uses the app context's string lookup; the other branch reads the same
                        // text from the adapter's context.
                        item.tip = SystemUtils.getStringRes(R.string.appcontrol_message_des);
                    }
                    if (AppControlRules.isSpecialApp(item)) {
                        item.tip = SystemUtils.getStringRes(
                                R.string.appcontrol_special_app_des);
                    }
                    if (AppControlRules.isSpecialAwakeApp(item)) {
                        item.tip = SystemUtils.getStringRes(
                                R.string.appcontrol_special_app_awake_des);
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            appControlAdapter.context);
                    builder.setTitle(SystemUtils.getStringRes(
                            R.string.app_control_manually_managerment));
                    Context context = builder.getContext();
                    Intrinsics.checkNotNullExpressionValue(context, "context");
                    // The dialog lists the item through StartupAdapter and leaves the item click
                    // listener unset; only the confirm button gets a DialogClickListener.
                    builder.setAdapter(new StartupAdapter(context, item), null);
                    builder.setPositiveButton(SystemUtils.getStringRes(R.string.confirm),
                            new DialogClickListener(5, appControlAdapter, item));
                    // Stored on the adapter, unlike in the other branch, which does not keep its
                    // dialog.
                    appControlAdapter.dialog = builder.show();
                    if (!item.isEnabled(3)) {
                        item.description = null;
                    }
                    // Refresh after the tip changes so bindView shows the new tip in the forbidden
                    // color.
                    appControlAdapter.notifyDataSetChanged();
                    String statParams = StatParams.constructParams("PKG",
                            item.packageName);
                    HwLog2.infoLog("AppControlAdapter", "statEID: 1023 json: " + statParams);
                    NorleLor.statEventValues(1023, statParams);
                }
                // Runs for both directions, right after the dialog is shown, so the new switch
                // value is passed on without waiting for the dialog's confirm.
                ArrayList arrayList = new ArrayList();
                arrayList.add(item);
                SmartAppControlUtils.InstanceFactory instanceFactory = SmartAppControlUtils.factory;
                Context appContext = SystemUtils.appContext;
                Intrinsics.checkNotNullExpressionValue(appContext, "getContext()");
                instanceFactory.get(appContext).updateAppControlData(0, arrayList);
                String packageName = item.packageName;
                // Here the 1022 and 1021 events are skipped when the package name or the built
                // params are null.
                if (packageName != null) {
                    String statParams = StatParams.constructParams("PKG", packageName);
                    if (statParams != null) {
                        StringBuilder sb = new StringBuilder();
                        if (isChecked) {
                            HwLog2.infoLog("AppControlAdapter",
                                    sb.append("statEID: 1022 json: ").append(statParams).toString());
                            NorleLor.statEventValues(1022, statParams);
                        } else {
                            HwLog2.infoLog("AppControlAdapter",
                                    sb.append("statEID: 1021 json: ").append(statParams).toString());
                            NorleLor.statEventValues(1021, statParams);
                        }
                    }
                }
                return;
            }
            default: {
                // Same flow for the other adapter, with these differences: no presenter update,
                // the dialog is not stored, the message tip comes from the adapter's context, and
                // events are logged under the adapter's tag with no null checks on the params.
                AppControlItem item = this.item;
                app.appcontrol3.AppControlAdapter appControlAdapter =
                        (app.appcontrol3.AppControlAdapter) this.adapter;
                Intrinsics.checkNotNullParameter(item, "$item");
                Intrinsics.checkNotNullParameter(appControlAdapter, "this$0");
                item.switches[0] = isChecked;
                if (isChecked) {
                    item.description = null;
                    item.tip = null;
                    // Refresh so the row is rebuilt from the cleared fields.
                    appControlAdapter.notifyDataSetChanged();
                } else {
                    boolean showMessageTip;
                    if (AppControlRules.isMessageApp(item.packageName) && !item.isEnabled(0)
                            && !item.isEnabled(3)) {
                        showMessageTip = true;
                    } else {
                        showMessageTip = false;
                    }
                    if (showMessageTip) {
                        item.tip = ((BaseListAdapter) appControlAdapter).context
                                .getString(R.string.appcontrol_message_des);
                    }
                    if (AppControlRules.isSpecialApp(item)) {
                        item.tip = SystemUtils.getStringRes(
                                R.string.appcontrol_special_app_des);
                    }
                    if (AppControlRules.isSpecialAwakeApp(item)) {
                        item.tip = SystemUtils.getStringRes(
                                R.string.appcontrol_special_app_awake_des);
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            ((BaseListAdapter) appControlAdapter).context);
                    builder.setTitle(SystemUtils.getStringRes(
                            R.string.app_control_manually_managerment));
                    builder.setAdapter(new StartupAdapter(
                            ((BaseListAdapter) appControlAdapter).context, item), null);
                    builder.setPositiveButton(SystemUtils.getStringRes(R.string.confirm),
                            new DialogClickListener(12, appControlAdapter, item));
                    builder.show();
                    if (!item.isEnabled(3)) {
                        item.description = null;
                    }
                    appControlAdapter.notifyDataSetChanged();
                    String statParams = StatParams.constructParams("PKG",
                            item.packageName);
                    String adapterTag = appControlAdapter.tag;
                    Intrinsics.checkNotNullExpressionValue(adapterTag, "TAG");
                    // The log line is built only when info logging is on; the stat event is sent
                    // either way.
                    if (HwLog2.infoEnabled) {
                        Log.i(HwLog2.logTag, adapterTag + ':' + "statEID: 1023, json: " + statParams);
                    }
                    NorleLor.statEventValues(1023, statParams);
                }
                ArrayList arrayList = new ArrayList();
                arrayList.add(item);
                SmartAppControlUtils.InstanceFactory instanceFactory = SmartAppControlUtils.factory;
                Context appContext = SystemUtils.appContext;
                Intrinsics.checkNotNullExpressionValue(appContext, "getContext()");
                instanceFactory.get(appContext).updateAppControlData(0, arrayList);
                String statParams = StatParams.constructParams("PKG", item.packageName);
                String adapterTag = appControlAdapter.tag;
                Intrinsics.checkNotNullExpressionValue(adapterTag, "TAG");
                // The prefix, event id, label and params are passed as four separate parts to
                // infoMessages instead of as one built string.
                Object[] logValues = new Object[4];
                if (isChecked) {
                    logValues[0] = "statEID:";
                    logValues[1] = 1022;
                    logValues[2] = " json:";
                    logValues[3] = statParams;
                    HwLog2.infoMessages(adapterTag, logValues);
                    NorleLor.statEventValues(1022, statParams);
                } else {
                    logValues[0] = "statEID:";
                    logValues[1] = 1021;
                    logValues[2] = " json:";
                    logValues[3] = statParams;
                    HwLog2.infoMessages(adapterTag, logValues);
                    NorleLor.statEventValues(1021, statParams);
                }
                return;
            }
        }
    }
}
