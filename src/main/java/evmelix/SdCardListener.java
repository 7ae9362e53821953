package evmelix;

import android.content.Context;
import android.content.Intent;

import com.hihonor.component.broadcast.BroadcastController;

/**
 * Hears the SD card being mounted, ejected or shared: the owner registers notifier for those media
 * broadcasts (and keeps registered in step), and each broadcast calls onStateChanged.
 */
public abstract class SdCardListener {
    public final Context context;
    public boolean registered;
    public final BroadcastController.BroadcastNotifier notifier = new BroadcastController.BroadcastNotifier() {
        @Override
        public void onBroadcast(Context context, Intent intent) {
            onStateChanged();
        }
    };

    public SdCardListener(Context context) {
        this.context = context;
    }

    public abstract void onStateChanged();
}
