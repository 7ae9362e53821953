package app.policy;

/**
 * The helper the enterprise (MDM) network policy manager keeps beside its two policy managers.
 * The manager creates one at class init; it applies the per-uid policies itself.
 */
public final class PolicyHelper {
    public PolicyHelper() {
    }
}
