/*
 * Records, for one package and user, the lowest grant level each permission should have, keyed by
 * the permission's BigInteger code. Levels can be added by permission name, by a level name
 * resolved through RecommendPermPlugin, or by code, and a null code or level is skipped.
 * getDangerousLevel turns a level into a rank where a higher value means broader access. The
 * object also reports how long it has existed since it was constructed.
 */
package com.hihonor.securitycenter.privacy.model.origin;

import app.helper.LogUtil;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.hihonor.android.os.UserHandleEx;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.math.BigInteger;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.cloud.config.RecommendPermPlugin;

import app.permission.util.PermissionUtils;

/**
 * 各应用最小权限数据类
 */
public class MinPermissionInfo implements Cloneable {
    public static final int LEVEL_DENY = 0; // 拒绝
    public static final int LEVEL_ONETIME = 1; // 每次询问
    public static final int LEVEL_DURINGUSE = 2; // 仅使用期间
    public static final int LEVEL_ALWAYS = 3; // 始终允许
    public static final int LEVEL_MEDIA_ONLY = 4; // 仅前台所有照片和视频
    public static final int LEVEL_SELF_ONLY = 5; // 仅前台自己的照片和视频
    public static final int LEVEL_SELECTED_MEDIA = 6; // 仅前台指定的照片和视频
    public static final int LEVEL_IGNORE = -100; // 忽略该权限
    public static final int LEVEL_NA = -1; // 无权限
    /**
     * 应用包名
     */
    private String packageName = "";
    /**
     * 应用所有权限的最小等级信息，key为权限对应的BigInteger
     */
    private HashMap<BigInteger, Integer> minPermissionLevels = new HashMap<>();

    // 创建时间，用于计算存活时长
    private final long createTime = SystemClock.elapsedRealtime();

    /**
     * Chains to the one-argument constructor with an empty package name, which in turn fills in
     * the user id from UserHandleEx.myUserId.
     */
    public MinPermissionInfo() {
        this("");
    }

    /**
     * 权限用户ID
     */
    private int userId;

    public MinPermissionInfo(String packageName) {
        this(packageName, UserHandleEx.myUserId());
    }

    public MinPermissionInfo(String packageName, int userId) {
        super();
        this.packageName = packageName;
        this.userId = userId;
    }

    /**
     * Ranks a level by breadth: deny 0, ask each time 1, during use 2, the three media-scoped
     * levels 3, always 4. LEVEL_IGNORE passes through as -100, and LEVEL_NA or any unknown value
     * gives 5. For example, LEVEL_SELF_ONLY (5) ranks 3, one below LEVEL_ALWAYS.
     */
    public static int getDangerousLevel(int minLevel) {
        switch (minLevel) {
            case LEVEL_DENY:
                return 0;
            case LEVEL_ONETIME:
                return 1;
            case LEVEL_DURINGUSE:
                return 2;
            case LEVEL_ALWAYS:
                return 4;
            case LEVEL_SELF_ONLY:
            case LEVEL_MEDIA_ONLY:
            case LEVEL_SELECTED_MEDIA:
                return 3;
            case LEVEL_IGNORE:
                return LEVEL_IGNORE;
            case LEVEL_NA:
            default:
                return 5;
        }
    }

    /**
     * 新增应用权限最小访问等级信息
     */
    public void addMinPermissionLevel(String permissionName, Integer minPermissionLevel) {
        // If the lookup yields a null code, the BigInteger overload stores nothing.
        BigInteger permCode = PermissionUtils.getPermissionCodeByName(permissionName);
        addMinPermissionLevel(permCode, minPermissionLevel);
    }

    /**
     * 新增应用权限最小访问等级信息
     */
    public void addMinPermissionLevel(String permissionName, String minPermissionLevelStr) {
        // The level name is lower-cased with the English locale before the lookup, so mixed-case
        // names match lower-case keys. A null string throws, and a name with no entry in the table
        // yields null and is dropped.
        addMinPermissionLevel(permissionName,
                RecommendPermPlugin.permissionTypeCodes.get(minPermissionLevelStr.toLowerCase(Locale.ENGLISH)));
    }

    /**
     * 新增应用权限最小访问等级信息
     */
    public void addMinPermissionLevel(BigInteger permCode, Integer minPermissionLevel) {
        // A null code or level is ignored; a repeated code replaces the earlier level.
        if (permCode != null && minPermissionLevel != null) {
            minPermissionLevels.put(permCode, minPermissionLevel);
        }
    }

    @NonNull
    @Override
    public MinPermissionInfo clone() {
        try {
            // super.clone copies every field, including userId and createTime, so the copy reports
            // the same alive time as the original.
            MinPermissionInfo clone = (MinPermissionInfo) super.clone();
            clone.setPackageName(this.getPackageName());
            // HashMap.clone gives a shallow copy: the clone gets its own map, so later puts don't
            // cross between the two, but keys and values are shared.
            Object result = this.getMinPermissionLevels().clone();
            if (result instanceof HashMap) {
                HashMap<BigInteger, Integer> newResult = (HashMap<BigInteger, Integer>) result;
                clone.setMinPermissionLevels(newResult);
            }
            return clone;
        } catch (CloneNotSupportedException e) {
            // If cloning fails, falls back to an empty instance for the current user.
            return new MinPermissionInfo();
        }
    }

    public long getAliveTimeMs() {
        // Uses elapsedRealtime, which keeps counting through deep sleep and ignores wall-clock
        // changes.
        return SystemClock.elapsedRealtime() - createTime;
    }

    public HashMap<BigInteger, Integer> getMinPermissionLevels() {
        return minPermissionLevels;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getUserId() {
        return userId;
    }

    /**
     * Sets min permission levels.
     *
     * @param minPermissionLevels the min permission levels
     */
    public void setMinPermissionLevels(HashMap<BigInteger, Integer> minPermissionLevels) {
        // Stores the given map as is, so later changes to that map show up here.
        this.minPermissionLevels = minPermissionLevels;
    }

    /**
     * Sets package name.
     *
     * @param packageName the package name
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Sets user id.
     *
     * @param userId the user id
     */
    public void setUserId(int userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        StringBuilder builder = LogUtil.newBuilder("MinPermissionInfo{");
        builder.append(LogUtil.newBuilder("packageName='").append(packageName).append('\'').toString());
        builder.append('\n');
        builder.append(", minPermissionLevels={");
        // Prints each entry as the permission name looked up from its code, '=', the level and a
        // trailing comma.
        if (!minPermissionLevels.isEmpty()) {
            for (Map.Entry<BigInteger, Integer> entry : minPermissionLevels.entrySet()) {
                builder.append(PermissionUtils.permissionNamesByCodeFull.get(entry.getKey()));
                builder.append('=');
                builder.append(entry.getValue());
                builder.append(",");
            }
        }
        builder.append("}}");
        return builder.toString();
    }

    /**
     * The interface Authority level.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AuthorityLevel {
    }
}
