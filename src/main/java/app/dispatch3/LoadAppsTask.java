/*
 * Collects privacy statements declared by system packages and publishes them to the activity. A
 * package is kept only if it is enabled, whitelisted, and ships both manifest meta-data and a
 * "data_privacy_center_service" XML resource. Its meta-data must also pass every
 * ConfigSupportUtil.rules filter while checkHonorApp returns false. Each parsed statement with its
 * own meta-data is checked again the same way. Survivors are sorted and split into the activity's
 * four parallel lists, and TaskRunnable(0, activity) is then posted to the main looper.
 */
package app.dispatch3;

import applock.util.SearchUiUtils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.config.ConfigSupportUtil;
import app.log2.Logger2;
import app.map.MapFilter;
import privacy.PrivacyStatement;
import privacy.PrivacyStatementComparator;
import privacy.PrivacyStatementUtils;

import com.hihonor.dataprivacycenter.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class LoadAppsTask implements Runnable {
    public final MainActivity activity;

    public LoadAppsTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Logger2.logInfo("DataPrivacyCenterMainActivity", " LoadAppsDataAsyncTask");
        PackageManager packageManager = activity.getPackageManager();
        // The capacity of 256 only presizes the list; more statements still fit.
        List<PrivacyStatement> statements = new ArrayList<>(256);
        // This is declared outside the try so the finally block can close whichever parser is
        // still held when an exception leaves the loop.
        XmlResourceParser xmlParser = null;
        try {
            List<PackageInfo> packages = SearchUiUtils.getPrivacyPackageInfoList(packageManager);
            int count = packages.size();
            for (int i = 0; i < count; i++) {
                PackageInfo info = packages.get(i);
                String pkgName = info.packageName;
                // Packages that isSystemPackage rejects are skipped without any PackageManager
                // lookup.
                boolean isSysPkg = PrivacyStatementUtils.isSystemPackage(pkgName);
                if (isSysPkg) {
                    ApplicationInfo applicationInfo;
                    try {
                        // GET_META_DATA is needed for applicationInfo.metaData to be filled in.
                        // Without it, metaData would be null and every package would be dropped at
                        // the null check below.
                        applicationInfo = packageManager.getApplicationInfo(pkgName,
                                PackageManager.GET_META_DATA);
                    } catch (PackageManager.NameNotFoundException e) {
                        Log.e("TraverseApkTool", "Package name not found");
                        continue;
                    }
                    // Disabled or non-whitelisted packages are skipped before any XML is loaded.
                    if (!applicationInfo.enabled
                            || !PrivacyStatementUtils.isWhiteListApp(applicationInfo)) {
                        continue;
                    }
                    Bundle metaData = applicationInfo.metaData;
                    xmlParser = applicationInfo.loadXmlMetaData(packageManager,
                            "data_privacy_center_service");
                    // Both the meta-data bundle and the XML resource are required. A parser that
                    // opened without a bundle is closed before moving on.
                    if (metaData == null || xmlParser == null) {
                        Log.e("TraverseApkTool", "The documentation of xml does not exist.");
                        if (xmlParser != null) {
                            xmlParser.close();
                        }
                        continue;
                    }

                    HashMap<String, List<String>> filterMap = ConfigSupportUtil.parseMetaData(metaData);
                    boolean matchedAll = matchesAll(filterMap);
                    if (matchedAll && !ConfigSupportUtil.checkHonorApp(pkgName, filterMap)) {
                        List<PrivacyStatement> parsedPrivacyStatements = PrivacyStatementUtils.parsePrivacyStatements(xmlParser,
                                packageManager, pkgName);
                        if (parsedPrivacyStatements != null) {
                            int size = parsedPrivacyStatements.size();
                            for (int j = 0; j < size; j++) {
                                HashMap<String, List<String>> subFilterMap = parsedPrivacyStatements.get(
                                        j).metaData;
                                // A statement with an empty meta-data map is accepted without
                                // filtering. A non-empty one must match every rule and fail
                                // checkHonorApp, just like its package.
                                int metaDataSize = subFilterMap.size();
                                if (metaDataSize != 0) {
                                    matchedAll = matchesAll(subFilterMap);
                                    if (!matchedAll
                                            || ConfigSupportUtil.checkHonorApp(pkgName, subFilterMap)) {
                                        continue;
                                    }
                                }
                                statements.add(parsedPrivacyStatements.get(j));
                            }
                        }
                    }
                    // Closing here releases this package's parser before the next iteration loads
                    // another one.
                    if (xmlParser != null) {
                        xmlParser.close();
                    }
                }
            }
        } catch (Exception e) {
            // Any exception ends the whole traversal, but the statements gathered so far are still
            // sorted and published below.
            Log.e("TraverseApkTool", "Failed to get the information of mainfeset.");
        } finally {
            if (xmlParser != null) {
                xmlParser.close();
            }
        }

        // Turning an empty result into null leaves the activity's existing lists untouched.
        if (statements.size() == 0) {
            statements = null;
        } else {
            Collections.sort(statements, new PrivacyStatementComparator());
        }

        if (statements != null) {
            // The four lists are cleared together and filled in the same order, so index i in each
            // one describes the same statement. For example, three statements give each list
            // exactly three entries.
            activity.items.clear();
            activity.topItems.clear();
            activity.pendingItems.clear();
            activity.selectedItems.clear();
            int appCount = statements.size();
            for (int i = 0; i < appCount; i++) {
                activity.items.add(statements.get(i).title);
                activity.topItems.add(statements.get(i).action);
                activity.pendingItems.add(statements.get(i).packageName);
                activity.selectedItems.add(statements.get(i).className);
            }
        }
        (new Handler(Looper.getMainLooper())).post(new TaskRunnable(0, activity));
    }

    /**
     * Whether every configured filter accepts the given meta-data map.
     */
    private static boolean matchesAll(HashMap<String, List<String>> map) {
        // Returns false at the first filter that rejects the map. An empty rules collection makes
        // every map match.
        Iterator iterator = ConfigSupportUtil.rules.iterator();
        while (iterator.hasNext()) {
            if (!((MapFilter) iterator.next()).matches(map)) {
                return false;
            }
        }
        return true;
    }
}
