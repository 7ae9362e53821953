/*
 * Two-method callback: a request result with a bundle, and a count change.
 */
package app.permission.listener;

import android.os.Bundle;

public interface PermissionOpListener {
    void onResultReceived(int requestCode, boolean flag, Bundle resultBundle);

    void onModeChanged(int permissionCount);

}
