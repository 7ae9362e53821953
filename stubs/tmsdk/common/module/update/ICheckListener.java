/*
 * Stand-in for tmsdk.common.module.update.ICheckListener (the callbacks of an update check).
 */
package tmsdk.common.module.update;

public interface ICheckListener {
    void onCheckStarted();

    void onCheckEvent(int event);

    void onCheckFinished(CheckResult result);

    void onCheckCanceled();
}
