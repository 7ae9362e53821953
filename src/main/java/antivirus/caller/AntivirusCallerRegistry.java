/*
 * Builds one shared map from IPC method name to its CallHandler when the static instance is
 * created. The constructor gathers the handlers into a list, then inserts each one under
 * getMethodName(). It throws a RuntimeException for an empty name or for a name already in the
 * map, so a bad registration fails as soon as the instance is built.
 */
package antivirus.caller;

import android.text.TextUtils;
import android.util.ArrayMap;

import app.ipc.CallHandler;

import com.hihonor.securitycenter.antivirus.securitythreats.background.NotifyInstallVirusCaller;

import java.util.ArrayList;

public final class AntivirusCallerRegistry {

    public final static AntivirusCallerRegistry instance =
            new AntivirusCallerRegistry();
    /**
     * Keys are the handlers' method names. The map is filled only by the constructor.
     */
    public ArrayMap<String, CallHandler> callerMap = new ArrayMap();

    /**
     * Registers the IPC callers by method name; each name must be non-empty and unique.
     */
    public AntivirusCallerRegistry() {
        ArrayList<CallHandler> callHandlers = new ArrayList();
        // Caller registration
        callHandlers.add(new NotifyInstallVirusCaller());

        for (CallHandler callHandler : callHandlers) {
            if (TextUtils.isEmpty(callHandler.getMethodName())) {
                throw new RuntimeException(
                        this + " method name is empty.");
            } else if (callerMap.put(callHandler.getMethodName(), callHandler)
                    != null) {
                // ArrayMap.put returns the earlier value for that key, so a non-null result means
                // a duplicate name. The new handler has already replaced the old one in the map
                // when this throws.
                throw new RuntimeException(
                        this + " caller method name is duplicated: "
                                + callHandler.getMethodName());
            }
        }
    }

}
