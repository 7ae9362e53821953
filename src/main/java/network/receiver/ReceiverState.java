/*
 * Combines whether the receiver is registered with whether a package is configured.
 */
package network.receiver;

public enum ReceiverState {
    REGISTERED,
    UNREGISTERED,
    REGISTERED_WITH_PACKAGE,
    UNREGISTERED_WITH_PACKAGE
}
