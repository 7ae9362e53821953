package com.hihonor.ralsano;

import android.content.Context;

/**
 * RalsaNoInterface
 */
public interface RalsaNoInterface {
    /**
     * In RalsaNoImpl this also stores the context and loads the native library, so call it
     * before the other native-backed methods.
     */
    String getProductModel(Context context);

    boolean isSampleUsrData();

    String GetSharePreferenceStringItem(String fileName, String id);

    boolean SetSharePreferenceStringItem(String fileName, String id, String value);

    String getHwoucConfig();

    int getRalsaNoEnable();

    int setRalsaNoEnable(int state);

    String GetDobhStringTableItem(String path, int featureID);

    String GetDobhTable(int featureID);

    String getBsohHwoucConfig();

    String getPowerState(String id);

    int setPowerState(String id, String value);

    int startStrategy();

    void stopStrategy();

    void updateEvent(String event);

    void updateValue(String id, String value);
}
