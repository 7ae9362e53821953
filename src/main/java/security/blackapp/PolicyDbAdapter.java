/*
 * Holds the context used to query the policy provider; PolicyJudge creates one shared instance
 * lazily under the lock.
 */
package security.blackapp;

import android.content.Context;

public final class PolicyDbAdapter {
    public Context context;
    public static volatile PolicyDbAdapter instance;
    public static final Object lock = new Object();

    public PolicyDbAdapter(Context context) {
        this.context = context;
    }
}
