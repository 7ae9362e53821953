/*
 * Parcelable data exposing an id, a value and an equality check.
 */
package com.hihonor.devicemanager;

import android.os.Parcelable;

public interface ISimpleGettableData extends Parcelable {
    boolean equal(ISimpleGettableData data);

    String getID();

    Object getValue();
}
