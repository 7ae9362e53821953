/*
 * Stand-in for com.hihonor.android.content.pm.UserInfoEx (the vendor SDK's wrapper over the hidden
 * android.content.pm.UserInfo). Reads the wrapped UserInfo.
 */
package com.hihonor.android.content.pm;

import android.content.pm.UserInfo;

public class UserInfoEx {
    private final UserInfo mUserInfo;

    public UserInfoEx(UserInfo userInfo) {
        mUserInfo = userInfo;
    }

    public int getUserInfoId() {
        return mUserInfo.id;
    }

    public String getUserInfoName() {
        return mUserInfo.name;
    }

    public boolean isClonedProfile() {
        return mUserInfo.isCloneProfile();
    }

    public boolean isManagedProfile() {
        return mUserInfo.isManagedProfile();
    }
}
