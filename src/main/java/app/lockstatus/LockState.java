package app.lockstatus;

/**
 * 锁定状态
 */
public enum LockState {
    /**
     * 未锁定
     */
    UNLOCKED,
    /**
     * 已锁定
     */
    LOCKED,
    /**
     * 已移除
     */
    REMOVED,
    /**
     * 无状态
     */
    NONE
}
