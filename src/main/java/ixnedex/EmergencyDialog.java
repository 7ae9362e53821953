/*
 * Shows a non-cancelable overlay dialog at the bottom of the screen that asks the user to confirm
 * a cloud-pushed permission change for one app, and applies the change on confirm. The constructor
 * puts the app name in the title, picks the prompt from the requested state and seeds a switch
 * with that state. EmergencySwitchListener copies every toggle into switchChecked. On the positive
 * button, onClick reads switchChecked and writes it through PermissionUtils as a monitor
 * permission, a runtime permission, or both, depending on which groups the permission bit falls
 * in. The negative button only logs.
 */
package ixnedex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import app.helper.LogUtil;
import app.log2.Logger2;
import app.permission.model.PermissionBits;
import app.permission.model.PermissionGroups;
import app.permission.util.PermissionUtils;

import com.hihonor.android.os.UserHandleEx;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwswitch.widget.HwSwitch;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.math.BigInteger;

public final class EmergencyDialog extends AlertDialog implements DialogInterface.OnClickListener {
    /**
     * This is the value applied on confirm. It starts equal to data.granted and
     * EmergencySwitchListener overwrites it on each toggle, so confirming without touching the
     * switch applies the cloud's requested state.
     */
    public boolean switchChecked;

    public final EmergencyData data;
    public final Context context;

    public EmergencyDialog(@NonNull Context context, @NonNull EmergencyData data, @NonNull String name) {
        // The dialog theme is resolved by name at runtime. If it isn't found, getIdentifier
        // returns 0 and AlertDialog falls back to the context's default alert-dialog theme.
        super(context, context.getResources().getIdentifier(
                "androidhnext:style/Theme.Magic.Dialog.Alert", null, null));
        this.context = context;
        this.data = data;

        View dialogView = LayoutInflater.from(context).inflate(
                R.layout.emergency_dialog, null);
        // The title string resource is a format pattern; name, the app label passed in by the
        // manager, fills its placeholder.
        setTitle(String.format(context.getResources().getString(
                R.string.emergency_permission_title), name));
        setView(dialogView);
        // The back key and outside taps can't dismiss the dialog, so it closes only through one of
        // the two buttons.
        setCancelable(false);
        HwTextView promptText = dialogView.findViewById(R.id.emergency_prompt_txt);
        HwTextView switchText = dialogView
                .findViewById(R.id.emergency_permission_switch_txt);
        boolean granted = data.granted;
        // The prompt wording follows the cloud's requested state, not the app's current one.
        String text = granted
                ? context.getResources().getString(R.string.emergency_permission_prompt_open)
                : context.getResources().getString(R.string.emergency_permission_prompt_close);
        promptText.setText(text);
        switchText.setText(data.title);

        this.switchChecked = data.granted;
        HwSwitch permissionSwitch = (HwSwitch) dialogView
                .findViewById(R.id.emergency_permission_switch);
        permissionSwitch.setChecked(this.switchChecked);
        permissionSwitch.setOnCheckedChangeListener(new EmergencySwitchListener(this));

        // Both buttons route to onClick below, and AlertDialog dismisses the dialog after either
        // click.
        setButton(BUTTON_NEGATIVE, getContext().getString(R.string.cancel), this);
        setButton(BUTTON_POSITIVE, getContext().getString(R.string.confirm), this);

        Window win = getWindow();
        if (win != null) {
            // The overlay window type lets the dialog be shown from a context that isn't an
            // activity, such as the manager's. It has to be set before show().
            win.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            win.setGravity(Gravity.BOTTOM);
        }
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case BUTTON_NEGATIVE:
                Logger2.logError("emergency-Dialog", "click cancel, no nothing");
                break;
            case BUTTON_POSITIVE:
                // data and context are final and set in the constructor, so this branch only
                // guards against them having been passed as null.
                if (data != null && context != null) {
                    Logger2.logInfo("emergency-Dialog", LogUtil.newBuilder("set packageName:")
                            .append(data.packageName).append(", value:")
                            .append(data.granted).append(", switch:")
                            .append(switchChecked).toString());
                    String packageName = data.packageName;
                    BigInteger permissionCode = data.permissionCode;
                    boolean checked = switchChecked;
                    // The two group checks are independent: a bit that falls in both groups is
                    // written through both calls.
                    if (PermissionGroups.isHwMonitorPermission(permissionCode)) {
                        PermissionUtils.setHwPermission(context, packageName, UserHandleEx.myUserId(),
                                permissionCode, checked ? 1 : 2);
                    }
                    if (PermissionGroups.isAndroidDangerousPermission(permissionCode)) {
                        // The runtime permission name comes from the same code-to-name map the
                        // manager used when it read the current state.
                        PermissionUtils.setRuntimePermission(context, packageName,
                                PermissionUtils.getPermissionNameMap().get(permissionCode), checked);
                        // location covers several runtime permissions
                        if (permissionCode.equals(PermissionBits.permissionBit3Alias)) {
                            String[] locationPermissions = PermissionUtils.locationInfo.getPermissionStr();
                            // Each location permission string is set to the same switch value, in
                            // addition to the mapped name written above.
                            for (String permissionName : locationPermissions) {
                                PermissionUtils.setRuntimePermission(context, packageName, permissionName,
                                        checked);
                            }
                        }
                    }
                } else {
                    Logger2.logError("emergency-Dialog", "data not ready");
                }
                break;
            default:
                break;
        }
    }
}
