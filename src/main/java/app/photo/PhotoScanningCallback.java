/*
 * Observer contract; the scanning fragment calls start on resume and release on destroy.
 */
package app.photo;

import android.app.Fragment;
import android.view.View;

public interface PhotoScanningCallback {
    void attach(Fragment fragment);

    void bind(int type, View view, Fragment fragment);

    void release();

    void start();
}
