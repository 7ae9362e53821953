/*
 * Stand-in for com.hihonor.android.os.UserManagerEx (the vendor SDK's wrapper over UserManager's
 * hidden user-list API). Hands on to android.os.UserManager.
 */
package com.hihonor.android.os;

import android.content.pm.UserInfo;
import android.os.UserManager;

import com.hihonor.android.content.pm.UserInfoEx;

import java.util.ArrayList;
import java.util.List;

public class UserManagerEx {
    public static UserInfoEx getUserInfoEx(UserManager userManager, int userId) {
        UserInfo info = userManager == null ? null : userManager.getUserInfo(userId);
        return info == null ? null : new UserInfoEx(info);
    }

    public static List<UserInfoEx> getUsers(UserManager userManager) {
        return wrap(userManager.getUsers());
    }

    public static List<UserInfoEx> getProfiles(UserManager userManager, int userId) {
        return wrap(userManager.getProfiles(userId));
    }

    public static int getUserInfoId(UserInfoEx userInfo) {
        return userInfo.getUserInfoId();
    }

    public static String getUserInfoName(UserInfoEx userInfo) {
        return userInfo.getUserInfoName();
    }

    public static boolean isUserInfoClonedProfile(UserInfoEx userInfo) {
        return userInfo.isClonedProfile();
    }

    /** The vendor's hidden "privacy space" user; stock Android has none. */
    public static boolean isHwHiddenSpace(UserInfoEx userInfo) {
        return false;
    }

    private static List<UserInfoEx> wrap(List<UserInfo> infos) {
        List<UserInfoEx> result = new ArrayList<>();
        if (infos != null) {
            for (UserInfo info : infos) {
                result.add(new UserInfoEx(info));
            }
        }
        return result;
    }
}
