/*
 * Listens for three broadcast actions and routes each one to a separate handler. The
 * default-config action reads a fixed-name XML file from a directory given in an extra, and the
 * custom-config action reads from a content URI. Both streams go to updatePluginConfig, with
 * plugin type 1 for the default config and 2 for the custom one, and it swaps the plugin's table
 * rows for the parsed rows. The emergency action passes its string extra to a shared manager that
 * is created on first use.
 */
package com.hihonor.securitycenter.permission.service.cloud.receiver;

import app.addview.AddViewAppManager;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import ixnedex.EmergencyPermissionManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import app.cloud.config.CloudConfigManager;
import app.cloud.config.ConfigPlugin;
import app.log2.Logger2;
import app.helper.LogUtil;

public class PermissionConfigReceiver extends BroadcastReceiver {
    private static final String ACTION_CUSTOM_PERM_CONFIG = "hihonor.intent.action.custompermconfig";
    private static final String ACTION_DEFAULT_PERM_CONFIG = "hihonor.intent.action.defaultpermconfig";
    private static final String ACTION_EMERGENCY_PERMISSION = "hihonor.intent.action.ixnedex";
    private static final String TAG = "PermissionConfigReceiver";

    @Override
    public final void onReceive(Context context, Intent intent) {
        // A null context or intent is dropped here; a missing or empty action is caught separately
        // below and returns without logging.
        if (context == null || intent == null) {
            Logger2.logWarning(TAG, "intent or action is null, ignore it.");
            return;
        }
        String action = intent.getAction();
        boolean isEmpty = TextUtils.isEmpty(action);
        if (isEmpty) {
            return;
        }
        // The pushType extra is logged for every non-empty action, including actions that the
        // switch does not match.
        Logger2.logInfo(TAG, LogUtil.newBuilder("pushType:")
                .append(intent.getStringExtra("pushType")).toString());
        String parseErrorMessage = "Exception occurs while parsing file!";
        switch (action) {
            case ACTION_DEFAULT_PERM_CONFIG:
                String configPath = intent.getStringExtra("configUri");
                if (TextUtils.isEmpty(configPath)) {
                    Logger2.logError(TAG, "filePath is null, ignore it." + configPath);
                } else {
                    File file = new File(configPath);
                    // Existence is checked on the path as given, the directory, not on the XML
                    // file built below; a missing XML file inside an existing directory surfaces
                    // as a FileNotFoundException caught at the IOException handler.
                    if (!file.exists()) {
                        Logger2.logWarning(TAG, "filePath does not exit, ignore it." + configPath);
                    } else {
                        String separator = File.separator;
                        // For example, "/data/cfg/" and "/data/cfg" both become
                        // "/data/cfg/cloudConfig_recommendPermission.xml", because the separator
                        // is added only when absent.
                        if (configPath.endsWith(separator)) {
                            configPath = configPath + "cloudConfig_recommendPermission.xml";
                        } else {
                            configPath = configPath + separator +
                                    "cloudConfig_recommendPermission.xml";
                        }
                        File configFile = new File(configPath);
                        // Try-with-resources closes the stream even if the update throws, but only
                        // IOException is caught here.
                        try (InputStream inputStream = new FileInputStream(configFile)) {
                            updatePluginConfig(context, 1, inputStream);
                        } catch (IOException e) {
                            Logger2.logError(TAG, parseErrorMessage);
                        }
                    }
                }
                // Runs whether or not the config file could be applied.
                AddViewAppManager.getInstance(context).restoreFrameworkCheckList();
                break;
            case ACTION_CUSTOM_PERM_CONFIG:
                String uriString = intent.getStringExtra("uri");
                if (TextUtils.isEmpty(uriString)) {
                    Logger2.logError(TAG, "uri is null, ignore it.");
                } else {
                    try (InputStream inputStream = context.getContentResolver()
                            .openInputStream(Uri.parse(uriString))) {
                        updatePluginConfig(context, 2, inputStream);
                    } catch (IOException e) {
                        Logger2.logError(TAG, parseErrorMessage);
                    }
                }
                break;
            case ACTION_EMERGENCY_PERMISSION:
                // If the extra is absent, data is null and is passed on unchanged.
                String data = intent.getStringExtra("data");
                // Lazily create the shared manager instance.
                if (EmergencyPermissionManager.instance == null) {
                    // Locking on the class object and checking again inside the lock means that
                    // concurrent first callers build only one instance, because another thread may
                    // have assigned it while this one waited.
                    synchronized (EmergencyPermissionManager.class) {
                        if (EmergencyPermissionManager.instance == null) {
                            EmergencyPermissionManager.instance = new EmergencyPermissionManager(context);
                        }
                    }
                }
                // The static field is read again after the creation block, so the instance used is
                // whichever one won the lock.
                EmergencyPermissionManager.instance.applyEmergencyData(data);
                break;
            default:
                Logger2.logError(TAG, "error of no action match");
                break;
        }
    }

    // Replaces the plugin's table contents with the values parsed from the stream.
    public static void updatePluginConfig(@NonNull Context context, int pluginType,
                                          @NonNull InputStream inputStream) {
        // This is the start time; the elapsed milliseconds appear in the closing log line.
        long currentTimeMillis = System.currentTimeMillis();
        ConfigPlugin plugin = CloudConfigManager.getInstance(context).getPlugin(pluginType);
        List<ContentValues> contentValues = plugin.parseContent(context, inputStream);
        Uri tableUri = plugin.getTableUri();
        // A null table URI returns after parsing but before the delete, so the existing rows stay
        // untouched.
        if (tableUri == null) {
            return;
        }
        // Null selection and arguments target every row, and the delete runs before the insert, so
        // on success the table holds only the newly parsed values.
        int deleteRows = plugin.deleteRows(tableUri, null, null);
        boolean insertAll = plugin.insertAll(context, tableUri, contentValues);
        // The insert result and the deleted-row count are only logged; neither changes control
        // flow.
        Logger2.logInfo(TAG, pluginType + " plugin update , time:"
                + (System.currentTimeMillis() - currentTimeMillis) + ", result" + insertAll
                + ", row" + deleteRows);
    }
}
