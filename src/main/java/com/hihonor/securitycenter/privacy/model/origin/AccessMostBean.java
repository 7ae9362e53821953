/*
 * Holds access statistics for one permission: its name, plus one record per app and user that
 * splits allowed and rejected accesses into foreground and background counts. Both the bean and
 * each record offer isValid so callers can drop incomplete entries. Apart from the access-count
 * sum, the beans only get and set values.
 */
package com.hihonor.securitycenter.privacy.model.origin;

import android.text.TextUtils;

import java.util.List;

public class AccessMostBean {
    //权限名称
    private String permName;
    //该权限各个应用的访问记录
    private List<PermNameListBean> pkgNameList;

    public String getPermName() {
        return permName;
    }

    /**
     * Returns the stored list itself, so edits made through it change this bean.
     */
    public List<PermNameListBean> getPkgNameList() {
        return pkgNameList;
    }

    /**
     * Checks only that the name is non-empty and that the list has at least one record; the
     * records themselves are not validated here.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(permName) && (pkgNameList != null && !pkgNameList.isEmpty());
    }

    public void setPermName(String permName) {
        this.permName = permName;
    }

    public void setPkgNameList(List<PermNameListBean> pkgNameList) {
        this.pkgNameList = pkgNameList;
    }

    public static class PermNameListBean {
        private int userId;
        private int bgAllowCount;
        private int bgRejectCount;
        private int fgAllowCount;
        private int fgRejectCount;
        private String pkgName;

        /**
         * Counts allowed accesses only, foreground plus background, and leaves rejects out:
         * fgAllow 3, bgAllow 2 and fgReject 7 give 5.
         */
        public int getAccessCount() {
            return fgAllowCount + bgAllowCount;
        }

        public int getBgAllowCount() {
            return bgAllowCount;
        }

        public int getBgRejectCount() {
            return bgRejectCount;
        }

        public int getFgAllowCount() {
            return fgAllowCount;
        }

        public int getFgRejectCount() {
            return fgRejectCount;
        }

        public String getPkgName() {
            return pkgName;
        }

        public int getUserId() {
            return userId;
        }

        /**
         * Rejects a record that has a negative user id, a negative count or an empty package name;
         * zero counts pass.
         */
        public boolean isValid() {
            return !(userId < 0 || bgAllowCount < 0 || bgRejectCount < 0 || fgAllowCount < 0 || fgRejectCount < 0 || TextUtils.isEmpty(pkgName));
        }

        public void setBgAllowCount(int bgAllowCount) {
            this.bgAllowCount = bgAllowCount;
        }

        public void setBgRejectCount(int bgRejectCount) {
            this.bgRejectCount = bgRejectCount;
        }

        public void setFgAllowCount(int fgAllowCount) {
            this.fgAllowCount = fgAllowCount;
        }

        public void setFgRejectCount(int fgRejectCount) {
            this.fgRejectCount = fgRejectCount;
        }

        public void setPkgName(String pkgName) {
            this.pkgName = pkgName;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }
    }

}
