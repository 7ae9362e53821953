package host;

import android.os.Bundle;

/**
 * Host stand-in: the launcher's settings provider (authority com.hihonor.android.launcher.settings),
 * which this host doesn't have. It keeps the icon badge style the user picks (callSetBadgeState:
 * true for the Android dot, false for numbers) and answers it back (callGetBadgeState); every other
 * call finds nothing. A test registers it with
 * Robolectric.setupContentProvider(LauncherSettingsProvider.class, "com.hihonor.android.launcher.settings").
 */
public class LauncherSettingsProvider extends OtherAppProvider {
    private boolean dotBadges;

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle reply = new Bundle();
        if ("callSetBadgeState".equals(method)) {
            dotBadges = extras.getBoolean("state");
        } else if ("callGetBadgeState".equals(method)) {
            reply.putBoolean("value", dotBadges);
        }
        return reply;
    }
}
