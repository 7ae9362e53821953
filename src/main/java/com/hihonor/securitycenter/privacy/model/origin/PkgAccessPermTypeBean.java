/*
 * Lists the permission names that one app, under one user, has accessed; a plain holder with
 * setters.
 */
package com.hihonor.securitycenter.privacy.model.origin;

import android.text.TextUtils;

import java.util.Set;

public class PkgAccessPermTypeBean {
    private Set<String> permNameSet;
    private int userId;
    private String pkgName;

    public Set<String> getPermNameSet() {
        return permNameSet;
    }

    public String getPkgName() {
        return pkgName;
    }

    public int getUserId() {
        return userId;
    }

    /**
     * Requires a non-negative user id and a non-empty package name; the permission set may be null
     * or empty and still pass.
     */
    public boolean isValid() {
        return userId >= 0 && !TextUtils.isEmpty(pkgName);
    }

    public void setPermNameSet(Set<String> permNameSet) {
        this.permNameSet = permNameSet;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
