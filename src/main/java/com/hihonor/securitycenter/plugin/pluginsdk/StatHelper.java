package com.hihonor.securitycenter.plugin.pluginsdk;

import stat.client.NorleLor;

/**
 * The plugin SDK's statistics entry: an event with no values goes to the app's statistics client.
 */
public final class StatHelper {
    private StatHelper() {
    }

    public static void statE(int eventId) {
        NorleLor.statSingle(eventId);
    }
}
