/*
 * Stand-in for com.hihonor.android.pgmng.plug.PowerKit (the client of the vendor's PowerKit power
 * service). That service is not on this device: a query fails with RemoteException.
 */
package com.hihonor.android.pgmng.plug;

import android.content.Context;
import android.os.RemoteException;

public class PowerKit {
    private static final PowerKit INSTANCE = new PowerKit();

    public static PowerKit getInstance() {
        return INSTANCE;
    }

    public int getThermalInfo(Context context, int type) throws RemoteException {
        throw new RemoteException("PowerKit service not available");
    }
}
