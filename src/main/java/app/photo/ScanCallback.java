/*
 * Receives scan results: a count and total size through onUpdate, and progress through onProgress.
 */
package app.photo;

public interface ScanCallback {
    void onUpdate(int state, int size, long totalSize);
    void onProgress(int state, int process);
}
