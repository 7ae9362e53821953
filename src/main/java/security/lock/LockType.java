package security.lock;

/**
 * android 锁屏类型枚举值
 */
public enum LockType {
    /**
     * 无锁状态
     */
    NONE,

    /**
     * 混合密码锁
     */
    MIXED,

    /**
     * 数字密码锁
     */
    NUMBER,

    /**
     * 四位数密码锁
     */
    PIN_FOUR,

    /**
     * 六位数密码锁
     */
    PIN_SIX,

    /**
     * 图案密码锁
     */
    PATTERN,
}
