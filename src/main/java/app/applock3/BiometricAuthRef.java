/*
 * Immutable pairing of a BiometricAuthFragment with an int action code.
 */
package app.applock3;

public final class BiometricAuthRef {
    public final BiometricAuthFragment fragment;
    public final int action;

    public BiometricAuthRef(BiometricAuthFragment fragment, int action) {
        this.fragment = fragment;
        this.action = action;
    }
}
