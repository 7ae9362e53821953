/*
 * Kinds of target a lock applies to: applications or notifications.
 */
package app.lockstatus;

public enum LockTarget {
    /**
     * 应用锁-锁定目标类型
     */
    APPLICATION,
    /**
     * 通知锁-锁定目标类型
     */
    NOTIFICATION
}
