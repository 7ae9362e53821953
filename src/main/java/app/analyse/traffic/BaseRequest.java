package app.analyse.traffic;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * A network request run in one call: request() checks the subclass's preconditions, connects, and
 * tells whether the request went through. connect() clears requestSucceeded when it fails.
 */
public abstract class BaseRequest {
    /**
     * Whether request() first requires a connected network; subclasses that check their own
     * preconditions turn it off.
     */
    public boolean enabled = true;

    /**
     * Whether the last request went through; set before connect() runs.
     */
    public boolean requestSucceeded = true;

    public abstract void connect(Context context);

    public abstract boolean checkPreconditions(Context context);

    public boolean request(Context context) {
        if (context == null) {
            return false;
        }
        if (enabled && !isNetworkConnected(context)) {
            return false;
        }
        if (!checkPreconditions(context)) {
            return false;
        }
        requestSucceeded = true;
        connect(context);
        return requestSucceeded;
    }

    private static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
