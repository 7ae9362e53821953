/*
 * Declares one method, isReady, which returns a boolean readiness state.
 */
package ui;

public interface ActionGate {

    boolean isReady();

}
