/*
 * Stand-in for tmsdk.common.module.update.IUpdateListener (the callbacks of an update download).
 */
package tmsdk.common.module.update;

public interface IUpdateListener {
    void onUpdateStarted();

    void onProgressChanged(UpdateInfo updateInfo, int progress);

    void onUpdateEvent(UpdateInfo updateInfo, int event);

    void onUpdateFinished();

    void onUpdateCanceled();
}
