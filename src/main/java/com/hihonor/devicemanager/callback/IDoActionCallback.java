/*
 * Binder interface delivering an action request's result as one Map.
 */
package com.hihonor.devicemanager.callback;

import java.util.Map;

public interface  IDoActionCallback extends android.os.IInterface
{

    void onRequestFinished(Map result);
}
