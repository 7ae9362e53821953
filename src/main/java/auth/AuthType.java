/*
 * Lists the two biometric kinds, and toString returns each kind's display name, such as "Face".
 */
package auth;

/**
 * @description 生物识别类型
 */
public enum AuthType {
    FACE("Face"),
    FINGERPRINT("Fingerprint");

    private final String mName;

    AuthType(String name) {
        mName = name;
    }

    @Override
    public String toString() {
        return mName;
    }
}
