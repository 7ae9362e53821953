/*
 * Watches close-system-dialogs broadcasts for home and recent-apps presses. The constructor builds
 * a filter for that action and a receiver. The receiver turns either reason into cancelAuth on the
 * callback set through setListener.
 */
package homekey;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import com.hihonor.securitycenter.permission.ui.activity.smsauth.RequestAuthActivity;

import app.log2.Logger2;

/**
 * 监听Home键按下的逻辑
 */
public final class HomeKeyWatcher {

    public Context context;
    public IntentFilter filter;
    public HomeKeyReceiver receiver;
    /**
     * Null until setListener is called; until then the receiver does nothing for valid reasons.
     */
    public HomeKeyListener listener;

    public HomeKeyWatcher(Context context) {
        this.context = context;
        filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        receiver = new HomeKeyReceiver();
    }

    public final void setListener(RequestAuthActivity.HomeKeyCallback listener) {
        this.listener = listener;
    }

    public final class HomeKeyReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Other actions give a null reason and land in the empty-reason log.
            String reason = Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())
                    ? intent.getStringExtra("reason")
                    : null;
            if (TextUtils.isEmpty(reason)) {
                Log.e("HomeWatcher", "reason is empty");
            } else if (listener != null) {
                // Both homekey and recentapps cancel the pending auth; any other reason is
                // ignored. The cast holds because setListener only accepts HomeKeyCallback.
                if (reason.equals("homekey")) {
                    RequestAuthActivity.HomeKeyCallback it = (RequestAuthActivity.HomeKeyCallback) listener;
                    Logger2.logInfo("RequestAuth_Activity", "onHomePressed");
                    it.cancelAuth();
                } else if (reason.equals("recentapps")) {
                    RequestAuthActivity.HomeKeyCallback it = (RequestAuthActivity.HomeKeyCallback) listener;
                    Logger2.logInfo("RequestAuth_Activity", "onHomeLongPressed");
                    it.cancelAuth();
                }
            }
        }
    }

    public interface HomeKeyListener {

    }
}
