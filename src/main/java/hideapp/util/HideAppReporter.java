/*
 * Turns a numeric hide-app action code into a one-field JSON event with a "Sense" label. It then
 * reports the event through HiViewEx. The logging and reporting run on the shared
 * HideAppTaskRunner executor, so the caller returns at once. The reported event id is 990235000
 * plus the action code, which ties each label to its own id.
 */
package hideapp.util;

import com.hihonor.android.app.HiViewEx;

import org.json.JSONException;
import org.json.JSONObject;

import app.context2.SystemUtils;
import app.hide.HideAppTaskRunner;
import app.log.HwLog2;

public final class HideAppReporter {
    public final static String SET_PASSWORD_ACTION;

    static {
        // Assembles the sense name "setPassword"
        String[] letters = {"P", "a", "s", "s", "w", "o", "r", "d"};
        StringBuilder builder = new StringBuilder("set");
        for (int i = 0; i < 8; i++) {
            builder.append(letters[i]);
        }
        SET_PASSWORD_ACTION = builder.toString();
    }

    public static void reportAction(int action) {
        try {
            JSONObject json = new JSONObject();
            // Codes 0 to 8 each map to one label. Any other code, negative ones included, leaves
            // the JSON empty.
            switch (action) {
                case 0:
                    json.put("Sense", "tryHideIcon");
                    break;
                case 1:
                    json.put("Sense", SET_PASSWORD_ACTION);
                    break;
                case 2:
                    json.put("Sense", "EnhancedLockAuthSettingActivity");
                    break;
                case 3:
                    json.put("Sense", "iconLauncherActivity");
                    break;
                case 4:
                    json.put("Sense", "EnhancedLockAuthSettingFailed");
                    break;
                case 5:
                    json.put("Sense", "addPkg");
                    break;
                case 6:
                    json.put("Sense", "deletePkg");
                    break;
                case 7:
                    json.put("Sense", "launchPkg");
                    break;
                case 8:
                    json.put("Sense", "hideIconGuidActivity");
                    break;
                default:
                    break;
            }
            // An empty object means the code was unknown, so no task is queued and nothing is
            // sent.
            if (json.length() > 0) {
                HideAppTaskRunner.getInstance().executor.execute(() -> {
                    HwLog2.debugLog("HideAppDataReport", "report data is " + json.toString());
                    // Action 5 ("addPkg") gives event id 990235000 + 5 = 990235005. The lambda
                    // captures the effectively final json and action.
                    HiViewEx.report(HiViewEx.byJson(990235000 + action,
                            json).putAppInfo(SystemUtils.getAppContext()));
                });
            }
        } catch (JSONException jsonException) {
            // If building the JSON fails, the error is logged and no event is sent.
            HwLog2.errorLog("HideAppDataReport", "reportHideAppActionByJson catch JSONException!");
        }
    }
}
