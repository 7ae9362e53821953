/*
 * Stand-in for com.hihonor.android.app.HiEvent (an event of the vendor's HiView statistics
 * service): an id and its key-value fields.
 */
package com.hihonor.android.app;

import java.util.LinkedHashMap;
import java.util.Map;

public class HiEvent {
    private final int mId;
    private final Map<String, Object> mFields = new LinkedHashMap<>();

    public HiEvent(int id) {
        mId = id;
    }

    public HiEvent putInt(String key, int value) {
        mFields.put(key, value);
        return this;
    }

    public HiEvent putString(String key, String value) {
        mFields.put(key, value);
        return this;
    }

    public void reset() {
        mFields.clear();
    }

    public int getId() {
        return mId;
    }

    @Override
    public String toString() {
        return mId + " " + mFields;
    }
}
