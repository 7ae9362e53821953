/*
 * Declares one binder call that sends a string and an extras Bundle and returns a Bundle.
 */
package com.android.server.security.bridenix;

import android.os.Bundle;
import android.os.IInterface;

public interface IBridenixInspectService extends IInterface {
    Bundle sendRecordedAppInfo(String jsonArray, Bundle extras);
}
