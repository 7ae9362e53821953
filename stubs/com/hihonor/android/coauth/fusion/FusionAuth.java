/*
 * Stand-in for com.hihonor.android.coauth.fusion.FusionAuth (the vendor's co-authentication service
 * over PIN, fingerprint and face hardware). That service and its hardware are not here: a request
 * starts and then finishes unauthenticated (result 1), never with success (0).
 */
package com.hihonor.android.coauth.fusion;

public class FusionAuth {
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_FAILED = 1;
    private static final FusionAuth INSTANCE = new FusionAuth();

    /** Told when a request starts, of its progress, and of its final result (0 success). */
    public interface FusionAuthCallback {
        default void onAuthStart(FusionAuthContext authContext) {
        }

        default void onAuthProcess(FusionAuthContext authContext, int result) {
        }

        void onAuthFinish(FusionAuthContext authContext, int result);
    }

    public static FusionAuth getInstance() {
        return INSTANCE;
    }

    public void fusionAuth(FusionAuthContext authContext, FusionAuthCallback callback) {
        if (callback == null) {
            return;
        }
        callback.onAuthStart(authContext);
        callback.onAuthFinish(authContext, RESULT_FAILED);
    }
}
