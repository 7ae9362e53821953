/*
 * Collects the key names and value codes used in virus and risk event reports, and sends events
 * through report. report checks the event with EventReport.isValid, asks it once for its params
 * string, and passes the event id and that string to NorleLor.statEventValues.
 */
package com.hihonor.securitycenter.antivirus.utils.event;

import android.text.TextUtils;

import com.hihonor.securitycenter.antivirus.utils.HwLog;

import stat.client.NorleLor;

public class VirusEventReportUtils {
    public static final int FREE_SCAN_MULTI = 2;
    public static final int FREE_SCAN_SINGLE = 1;
    public static final int NOT_FREE_SCAN = 0;
    public static final String ONE_CLICK_CONTROL = "one_click_control";
    /**
     * FreeScanEventInfo and RiskEventInfo write their key strings as literals, not through these
     * constants, so changing a constant here does not change their reports.
     */
    public static final String PARAM_CONTROLLED_NUM = "CONTROLLED_NUM";
    public static final String PARAM_CONTROL_NUM = "CONTROL_NUM";
    public static final String PARAM_DANGER_LEVEL = "DANGER_LEVEL";
    public static final String PARAM_FREE_SCAN = "FREE_SCAN";
    public static final String PARAM_ITEM_TYPE = "ITEM_TYPE";
    public static final String PARAM_NETWORK_CONTROL = "NETWORK_CONTROL";
    public static final String PARAM_NOTIFY_CONTROL = "NOTIFY_CONTROL";
    public static final String PARAM_NOT_HINT = "NOT_HINT";
    /**
     * Named for one-click control, but the key it holds is "SELECT".
     */
    public static final String PARAM_ONE_CLICK_CONTROL = "SELECT";
    public static final String PARAM_PACKAGE_NAME = "NAME";
    public static final String PARAM_PRIVACY_CONTROL = "PRIVACY_CONTROL";
    public static final String PARAM_RISK_LEVEL = "RISK_LEVEL";
    public static final String PARAM_RISK_NUM = "RISK_NUM";
    public static final String PARAM_RISK_TYPE = "RISK_TYPE";
    public static final String PARAM_ROGUE_CONTROL = "ROGUE_CONTROL";
    public static final String PARAM_SCENES = "SCENES";
    public static final String PARAM_STATUS = "STATUS";
    private static final String TAG = "VirusEventReportUtils";

    public static class HintType {
        public static final int NOT_SELECTED_HINT_KEY = 2;
        public static final int SELECTED_NOT_HINT_KEY = 1;

        private HintType() {
        }

        /**
         * true maps to SELECTED_NOT_HINT_KEY (1) and false maps to NOT_SELECTED_HINT_KEY (2), so
         * the result is never 0.
         */
        public static int getHintType(boolean isCheck) {
            return isCheck ? 1 : 2;
        }
    }

    public static class ScenesType {
        public static final String APP_CONTROLLED_DIALOG = "app_controlled_dialog";
        public static final String APP_NOT_CONTROL_DIALOG = "app_not_control_dialog";
        public static final String FREE_SCAN_CONTROL_DIALOG = "free_scan_control_dialog";
        public static final String FREE_SCAN_NOT_CONTROL_DIALOG = "free_scan_not_control_dialog";
        public static final String FREE_SCAN_RISK_DETAILS = "free_scan_risk_details";
        public static final String FREE_SCAN_RISK_HINT = "free_scan_risk_hint";
        public static final String FREE_SCAN_VIRUS_ACTIVITY = "free_scan_virus_activity";
        public static final String RISK_DETAIL = "risk_detail";
        public static final String RISK_HINT = "risk_hint";
        public static final String VIRUS_ACTIVITY = "virus_activity";

        private ScenesType() {
        }
    }

    /**
     * These codes start at 1, so a RiskEventInfo whose status is never set reports 0, which
     * matches none of them.
     */
    public static class RiskStatus {
        public static final int CHECK_DETAIL = 5;
        public static final int CONTINUE_OR_CANCEL = 2;
        public static final int CONTROL = 3;
        public static final int I_KNOW = 4;
        public static final int UNINSTALL = 1;

        private RiskStatus() {
        }
    }

    public static class RiskItemType {
        public static final int TYPE_BEHAVIOR_STATUS = 3;
        public static final int TYPE_NETWORK_STATUS = 1;
        public static final int TYPE_NOTIFY_STATUS = 4;
        public static final int TYPE_PRIVACY_STATUS = 2;

        private RiskItemType() {
        }
    }

    public static class SwitchStatus {
        public static final int CLICKED_CANCEL = 0;
        public static final int CLICKED_OPEN = 1;

        private SwitchStatus() {
        }
    }

    private VirusEventReportUtils() {
    }

    /**
     * Null events and events still at eventId -1 are dropped with an error log. Events whose
     * params build to an empty string are dropped with a warning. Only the rest reach NorleLor.
     */
    public static void report(EventReport eventInfo) {
        if (!EventReport.isValid(eventInfo)) {
            HwLog.error(TAG, "report: event is not valid");
            return;
        }
        // constParams runs once per report, and for RiskEventInfo each call also writes an info
        // log.
        String reportContent = eventInfo.constParams();
        if (TextUtils.isEmpty(reportContent)) {
            HwLog.warn(TAG, "report: reportContent is empty");
        } else {
            // Only the event id and the params string are passed on, not the event object itself.
            NorleLor.statEventValues(eventInfo.getEventId(), reportContent);
        }
    }
}
