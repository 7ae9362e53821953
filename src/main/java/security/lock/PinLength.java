package security.lock;

/**
 * 密码锁 password(pin) 场景的长度枚举值
 */
public enum PinLength {
    /**
     * 未设置密码
     */
    NONE,

    /**
     * 四位数密码
     */
    PIN_FOUR,

    /**
     * 六位数密码
     */
    PIN_SIX
}
