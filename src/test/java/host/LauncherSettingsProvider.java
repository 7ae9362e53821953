package host;

import android.os.Bundle;

import java.util.HashMap;

/**
 * Host stand-in: the launcher's settings provider (authority com.hihonor.android.launcher.settings),
 * which this host doesn't have. It keeps the icon badge style the user picks (callSetBadgeState:
 * true for the Android dot, false for numbers) and answers it back (callGetBadgeState), and answers
 * callGetAllUnreadStates with the apps that show numbers, which the test puts in unreadStates (a
 * bundle of packageName, className and userId to whether its badge is on); every other call
 * finds nothing. A test registers it with
 * Robolectric.setupContentProvider(LauncherSettingsProvider.class, "com.hihonor.android.launcher.settings").
 */
public class LauncherSettingsProvider extends OtherAppProvider {
    private boolean dotBadges;
    public final HashMap<Bundle, Boolean> unreadStates = new HashMap<>();

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle reply = new Bundle();
        if ("callSetBadgeState".equals(method)) {
            dotBadges = extras.getBoolean("state");
        } else if ("callGetBadgeState".equals(method)) {
            reply.putBoolean("value", dotBadges);
        } else if ("callGetAllUnreadStates".equals(method)) {
            reply.putSerializable("value", unreadStates);
        }
        return reply;
    }
}
