/*
 * Handles an incoming intent by re-checking two XML config files whose paths come from
 * FeatureSwitch, one after the other. For each file found, the stored version from PreferenceStore
 * (0 if absent) goes with the file to checkSignChange. On a refresh result, ConfigFileParser loads
 * the file into its content table, an update broadcast goes to all users under a permission, and
 * recordFileTime records the file against that version. A missing file skips only its own block.
 */
package app.cloud;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.hihonor.android.os.UserHandleEx;

import java.util.ArrayList;

import app.config2.ConfigFileParser;
import app.helper.FeatureSwitch;
import app.log.HwLog2;
import app.receiver.IntentHandler;
import app.rainbow.config2.PreferenceStore;
import app.rainbow.config2.SmartAppsControlCloudUris;
import app.rainbow.config2.UnifiedPowerAppsConfigUris;

public final class CotaUpdateHandler implements IntentHandler {
    /**
     * Reassigned on every handle call; null when FeatureSwitch has no value for the path, which
     * skips that file's refresh.
     */
    public String smartAppsConfigXml;
    public String unifiedPowerAppsConfigXml;

    @Override
    public final void handle(Context context, Intent intent) {
        HwLog2.infoMasked("CotaUpdateServHandle", "handleIntent intent  = " + intent.getAction());
        this.smartAppsConfigXml = FeatureSwitch.getConfigValue("xml/hsm/smartAppsControl.xml");
        this.unifiedPowerAppsConfigXml = FeatureSwitch.getConfigValue("xml/hsm/unifiedPowerApps.xml");
        String smartAppsXml = this.smartAppsConfigXml;
        if (smartAppsXml != null) {
            FeatureSwitch featureSwitchAccessor = FeatureSwitch.getInstance();
            // A missing preference reads as 0, so the version compared is the string "0".
            String versionString = String.valueOf(new PreferenceStore(context).getLong("galnoVioVersion", 0L));
            int checkSignChange = featureSwitchAccessor.checkSignChange(smartAppsXml, versionString);
            // Only result codes 0 and 3 trigger a table refresh
            boolean needsUpdate = checkSignChange == 0 || checkSignChange == 3;
            if (needsUpdate) {
                ConfigFileParser parser = ConfigFileParser.getInstance();
                Uri smartAppsControlCloudTable = SmartAppsControlCloudUris.smartAppsControlCloudTable;
                // The list returned here is attached to the broadcast as the updatePkgName extra.
                ArrayList<String> updatedPackages = parser.initDeskConfigTable(context, smartAppsControlCloudTable, smartAppsXml);
                Intent updateIntent = new Intent("com.hihonor.systemmanager.action.galnovio");
                updateIntent.putStringArrayListExtra("updatePkgName", updatedPackages);
                context.sendBroadcastAsUser(updateIntent, UserHandleEx.ALL, "com.hihonor.systemmanager.permission.ACCESS_INTERFACE");
                // Runs only after the table load and broadcast, so an exception before this line
                // leaves the file unrecorded.
                FeatureSwitch.recordFileTime(smartAppsXml, versionString);
            }
        }
        String powerAppsXml = this.unifiedPowerAppsConfigXml;
        if (powerAppsXml != null) {
            FeatureSwitch featureSwitchAccessor = FeatureSwitch.getInstance();
            String versionString = String.valueOf(new PreferenceStore(context).getLong("unifiedPowerAppsVersion", 0L));
            int checkSignChange = featureSwitchAccessor.checkSignChange(powerAppsXml, versionString);
            boolean needsUpdate = checkSignChange == 0 || checkSignChange == 3;
            if (needsUpdate) {
                ConfigFileParser parser = ConfigFileParser.getInstance();
                Uri unifiedPowerAppsConfigTable = UnifiedPowerAppsConfigUris.unifiedPowerAppsConfigTable;
                // Unlike the first block, the parser's return value is discarded and the broadcast
                // carries no extras.
                parser.initDeskConfigTable(context, unifiedPowerAppsConfigTable, powerAppsXml);
                Intent updateIntent = new Intent("com.hihonor.systemmanager.action.unifiledpower");
                context.sendBroadcastAsUser(updateIntent, UserHandleEx.ALL, "com.hihonor.systemmanager.permission.ACCESS_INTERFACE");
                FeatureSwitch.recordFileTime(powerAppsXml, versionString);
            }
        }
    }
}
