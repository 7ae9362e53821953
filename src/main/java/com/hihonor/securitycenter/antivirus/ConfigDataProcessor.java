/*
 * Turns a package's control record into a comma-separated path-id string plus its risk level. A
 * lookup reads the package's AppControlListEntity through AppBehaviorDataHelper and fetches base
 * path ids for its suspect flag and risk level, caching them in policyCache. It then adds the
 * record's extra ids, removes its excluded ids and joins the rest with commas. A process-wide
 * singleton from getInstance holds the cache until clearPolicyCache empties it, and the
 * single-package and batch entry points share the same entity mapping.
 */
package com.hihonor.securitycenter.antivirus;

import android.text.TextUtils;
import android.util.Pair;

import com.hihonor.securitycenter.antivirus.utils.HwLog;
import com.hihonor.securitycenter.antivirus.utils.ProcessPathIdUtils;
import com.hihonor.securitycenter.plugin.pluginsdk.AppBehaviorDataHelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

public class ConfigDataProcessor {
    /**
     * Returned with level "high" by getPathIdAndLevel(String, int) for any type other than 314.
     */
    public final static String DEFAULT_PATH_ID =
            "2100100,2100101,2100102,2200001,"
                    + "2200002,2200003,2200004,2200005,2200006,"
                    + "2200007,2200008,2200009,2200010,"
                    + "2200011,2200012,2200013,"
                    + "2200014,2200015,2200016,2200101,"
                    + "2200102,2200103,2200104,2200105,"
                    + "2200106,2200107,2200108,2200109,"
                    + "2200110,2200111,2200112,2200113,"
                    + "2200114,2200115,2200116,2300001,"
                    + "2300002,2300003,2300004,2300005,2300009,"
                    + "2300010,2300012,2400001";

    public final static String DEFAULT_PATH_ID_OF_LOW =
            "2100100,2100101,2100102,2300008,2300010";

    public final static String DEFAULT_PATH_ID_OF_MIDDLE =
            "2100100,2100101,2100102,2200105,2200113,"
                    + "2300001,2300002,2300003,2300004,2300006,2300011,"
                    + "2300012";

    private final static Object LOCK = new Object();

    /**
     * volatile makes the fully built instance visible to threads that read it outside the lock in
     * getInstance.
     */
    private static volatile ConfigDataProcessor sInstance;

    private final static String TAG = "ConfigDataProcessor";

    private final static int DEFAULT_SIZE_OF_CACHE = 6;

    /**
     * Each key is the suspect flag followed by the risk level string, and each value holds the
     * path ids returned for that key; only non-empty results are stored.
     */
    private final HashMap<String, String> policyCache = new HashMap<>(DEFAULT_SIZE_OF_CACHE);

    private ConfigDataProcessor() {
    }

    /**
     * 获取实例
     *
     * @return ConfigDataProcessor
     */
    public static ConfigDataProcessor getInstance() {
        // The check runs twice: the outer test skips locking once the instance exists, and the
        // inner one stops two threads that both saw null from each creating an instance.
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new ConfigDataProcessor();
                }
            }
        }
        return sInstance;
    }

    /**
     * 获取pathId和级别
     *
     * @param packageName packageName
     * @return Optional<Pair < String, String>>
     */
    public Optional<Pair<String, String>> getPathIdAndLevel(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            HwLog.error(TAG, "calculatePathId: packageName is null or empty");
            return Optional.empty();
        }
        Optional<AppControlListEntity> appControlListEntityOptional =
                queryAppListControlEntity(packageName);
        if (!appControlListEntityOptional.isPresent()) {
            HwLog.error(TAG, "getPathIdAndLevel: queryAppListControlEntity is not present");
            return Optional.empty();
        }
        return Optional.of(getPathIdAndLevel(appControlListEntityOptional.get()));
    }

    /**
     * 获取pathId和级别
     *
     * @param packageName packageName
     * @param type        type
     * @return Optional<Pair < String, String>>
     */
    public Optional<Pair<String, String>> getPathIdAndLevel(String packageName, int type) {
        if (TextUtils.isEmpty(packageName)) {
            return Optional.empty();
        }
        // Only type 314 looks up the package's own record; every other type gets the fixed
        // DEFAULT_PATH_ID list at level "high" without any query.
        if (type == 314) {
            return getPathIdAndLevel(packageName);
        } else {
            return Optional.of(new Pair<>(DEFAULT_PATH_ID, "high"));
        }
    }

    /** CfgQueryFunction's entry to the entity mapping below (the `this::getPathIdAndLevel` job). */
    public static Pair<String, String> resolvePathIdAndLevel(ConfigDataProcessor processor, AppControlListEntity entity) {
        // This delegates to the private entity mapping, so code outside this class can apply the
        // same add/remove rules to an entity it already holds.
        return processor.getPathIdAndLevel(entity);
    }

    private Pair<String, String> getPathIdAndLevel(AppControlListEntity appControlListEntity) {
        HashSet<String> pathIdSet = ProcessPathIdUtils.convertToPathIdSet(
                queryPolicyPathId(appControlListEntity.getIsSuspect(), appControlListEntity.getRiskLevel()));
        List<String> addPaths = appControlListEntity.getAddPath();
        List<String> removePaths = appControlListEntity.getRemovePath();
        // Additions are applied before removals, so an id present in both lists ends up absent.
        // For example, policy ids 2100100,2100101 with addPath [2300008] and removePath [2100100]
        // leave {2100101, 2300008}.
        if (!(addPaths == null || addPaths.isEmpty())) {
            // 加入新增的pathId
            pathIdSet.addAll(addPaths);
        }
        if (!(removePaths == null || removePaths.isEmpty())) {
            // 移除需删除的pathId
            removePaths.forEach(pathIdSet::remove);
        }
        // 拼成pathIds
        String pathIds = convertPathIdToString(pathIdSet);
        return new Pair<>(pathIds, appControlListEntity.getRiskLevel());
    }

    private List<AppControlListEntity> queryAppListControlEntity(
            Set<String> packageNames) {
        return AppBehaviorDataHelper.getInstance()
                .queryControlEntityListByPkg(packageNames);
    }

    private Optional<AppControlListEntity> queryAppListControlEntity(String packageName) {
        return AppBehaviorDataHelper.getInstance().queryAppListControlEntityByPackName(packageName);
    }

    private String queryPolicyPathId(int isSuspect, String riskLevel) {
        // For example, isSuspect 1 and riskLevel "high" give the key "1high".
        String policyKey = isSuspect + riskLevel;
        String pathIds = policyCache.get(policyKey);
        // An empty or missing result is not cached, so the next call with the same key queries the
        // helper again.
        if (TextUtils.isEmpty(pathIds)) {
            pathIds = AppBehaviorDataHelper.getInstance().queryPathIdByRiskLevel(isSuspect, riskLevel);
            if (!TextUtils.isEmpty(pathIds)) {
                policyCache.put(policyKey, pathIds);
            }
        }
        return pathIds;
    }

    private String convertPathIdToString(HashSet<String> pathSet) {
        StringBuilder sb = new StringBuilder();
        // A comma follows every element except the last. With three ids pathSize is 2, and i++ < 2
        // holds for i = 0 and 1 but not for 2. An empty set gives pathSize -1, skips the loop and
        // returns "". The order follows HashSet iteration, not insertion.
        final int pathSize = pathSet.size() - 1;
        int i = 0;
        for (String pathId : pathSet) {
            sb.append(pathId);
            if (i++ < pathSize) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

    /**
     * calculatePathId
     *
     * @param packageName packageName
     * @return String
     */
    public String calculatePathId(String packageName) {
        HwLog.info(TAG, "begin calculatePathId");
        if (TextUtils.isEmpty(packageName)) {
            HwLog.error(TAG, "calculatePathId: packageName is null or empty");
            // 传入的参数为空返回""
            return "";
        }
        Optional<Pair<String, String>> pathIdAndLevelOption = getPathIdAndLevel(packageName);
        if (!pathIdAndLevelOption.isPresent()) {
            return "";
        }
        // Only the path ids are returned; the risk level held in second is dropped.
        return pathIdAndLevelOption.get().first;
    }

    /**
     * calculatePathId
     *
     * @param packageNames packageNames
     * @return Map<String, Pair < String, String>>
     */
    public Map<String, Pair<String, String>> calculatePathId(Set<String> packageNames) {
        if (packageNames == null || packageNames.isEmpty()) {
            return Collections.emptyMap();
        }
        // Packages with no record in the query result are absent from the map, and
        // Collectors.toMap throws IllegalStateException if two entities share a package name.
        return queryAppListControlEntity(packageNames).stream()
                .collect(Collectors.toMap(
                        AppControlListEntity::getPackageName,
                        this::getPathIdAndLevel
                ));
    }

    public void clearPolicyCache() {
        policyCache.clear();
    }
}
