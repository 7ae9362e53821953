/*
 * A FeatureHandle for trash scan and clean, auto-update, storage notifications and settings backup
 * and restore. Scan and clean take a Bundle of arguments plus a callback for progress, and updates
 * report through IUpdateCallback.
 */
package com.hihonor.systemmanager.appfeature.cynolin;

import android.content.ContentValues;
import android.os.Bundle;

import common.handler.FeatureHandle;

public interface ICynoLin extends FeatureHandle {

    /**
     * CLASS, ENTRY and PACKAGE hold fully qualified names as plain strings.
     */
    public static final String CLASS = "com.hihonor.systemmanager.appfeature.cynolin.ICynoLin";
    public static final String ENTRY = "com.hihonor.featurelayer.feature.dynamic.FeatureEntry";
    public static final String PACKAGE = "com.hihonor.systemmanager.appfeature.cynolin";

    ContentValues backupSettings();

    void checkAndStartUpdate(IUpdateCallback callback);

    void cleanTrash(Bundle args, ICleanTrashCallback callback);

    int getAutoUpdateStatus();

    boolean getCacheCleanStatus();

    long getLastAutoUpdateTime();

    String getModuleName();

    int getStorageNotificationType();

    void onLocaleChanged();

    void reset();

    void restoreSettings(ContentValues contentValues);

    void scanTrash(Bundle args, IScanTrashCallback callback);

    void setAutoUpdateStatus(int status);

    void setCacheCleanStatus(boolean status);

    void init();
}
