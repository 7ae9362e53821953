/*
 * Declares callbacks for a policy added or removed for a uid and package; the nested
 * implementation ignores both events.
 */
package app.permission.data;

public interface PolicyCallback {
    void onPolicyAdded(int uid, String pkg);

    void onPolicyRemoved(int uid, String pkg);

    public static class NoOpPolicyCallback implements PolicyCallback {
        @Override
        public void onPolicyAdded(int uid, String pkg) {
        }

        @Override
        public void onPolicyRemoved(int uid, String pkg) {
        }
    }
}
