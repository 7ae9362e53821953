package handler;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.hihonor.systemmanager.power.service.SuperDialogShowService;

import app.battery.PowerModeHelper;
import app.log.HwLog2;
import app.power.receiver.IntentHandler;
import stat.client.NorleLor;

/**
 * The power mode notices and their buttons: a notice tap opens the matching dialog, "close" goes
 * back to the normal mode, and a swiped notice is only forgotten.
 */
public final class PowerSaveNotifyHandler implements IntentHandler {
    private static final String TAG = "PowerSaveNotifyHandler";
    /** Id of the performance mode notice the power screen posts. */
    public static final int PERFORM_NOTIFY_ID = 1074741840;

    @Override
    public void handle(Context context, Intent intent) {
        if (context == null || intent == null || intent.getAction() == null) {
            return;
        }
        String action = intent.getAction();
        HwLog2.infoLog(TAG, "handle " + action);
        switch (action) {
            case "com.hihonor.systemmanager.action.POWER_SAVE_MODE_NOTIFY":
                showDialog(context, "power_low_mode_action");
                break;
            case "com.hihonor.suggestion.PERFORMANCE_ALARM_DIALO":
                showDialog(context, "performance_alarm_action");
                break;
            case "com.hihonor.systemmanager.action.SAVE_MODE_CLOSE_NOTIFY":
                PowerModeHelper.getInstance(context).setPowerMode(1, context);
                NorleLor.statEventValues(1439, "OP", "0");
                cancel(context, intent);
                break;
            case "com.hihonor.systemmanager.action.PERFORM_MODE_CLOSE_NOTIFY":
                PowerModeHelper.getInstance(context).setPowerMode(1, context);
                NorleLor.statEventValues(1466, "OP", "0");
                NotificationManager manager = context.getSystemService(NotificationManager.class);
                if (manager != null) {
                    manager.cancel(PERFORM_NOTIFY_ID);
                }
                break;
            default:
                // The notice was swiped away: nothing changes.
                cancel(context, intent);
                break;
        }
    }

    /**
     * The power screen was opened from the power saving notice: reported under the power saving
     * event, as the notice's buttons are.
     */
    public static void onEnterFromNotification(Context context) {
        HwLog2.infoLog(TAG, "power screen opened from the power saving notice");
        NorleLor.statEventValues(1439, "FROM", "notification");
    }

    private static void showDialog(Context context, String label) {
        Intent dialog = new Intent(context, SuperDialogShowService.class);
        dialog.putExtra("super_dialog_label", label);
        context.startService(dialog);
    }

    private static void cancel(Context context, Intent intent) {
        int id = intent.getIntExtra("notification_id", -1);
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        if (id != -1 && manager != null) {
            manager.cancel(id);
        }
    }
}
