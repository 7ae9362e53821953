/*
 * Extends the init hook with destroy, start-command and configuration-change callbacks of an
 * Android service.
 */
package service.lifecycle;

import android.content.Intent;
import android.content.res.Configuration;

public interface ServiceCallbacks extends Lifecycle {
	void onDestroy();
	void onStartCommand(Intent intent, int flag, int startId);
	void onConfigurationChange(Configuration config);
}
