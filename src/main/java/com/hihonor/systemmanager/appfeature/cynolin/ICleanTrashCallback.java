/*
 * Callback for a clean run: start, path progress with cleaned size, end.
 */
package com.hihonor.systemmanager.appfeature.cynolin;

public interface ICleanTrashCallback extends ICallback {
    void onCleaning(String currentPath, long cleanedSize);

    void onEnd();

    void onStart();
}
