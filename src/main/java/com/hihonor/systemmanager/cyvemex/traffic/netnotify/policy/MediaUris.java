package com.hihonor.systemmanager.cyvemex.traffic.netnotify.policy;

/**
 * The events a traffic-counting policy (TrafficNotifyDelegate for the default data card,
 * TrafficStatsCalculator for each card) is told of: card, connection, setting and power changes,
 * counting ticks, and usage figures set by the user. Each policy handles the ones it needs.
 */
public interface MediaUris {
    default void checkPreferredImsi() {
    }

    default void onPreferredImsiChange() {
    }

    default void onMainDataCardChange() {
    }

    default void onSimStateChanged() {
    }

    default void onSubscriptionChange() {
    }

    default void onDataConnectionChange() {
    }

    default void onConfigChange() {
    }

    default void onChannelConfigChange() {
    }

    default void onLeisureSettingChange() {
    }

    default void onAlertStart() {
    }

    default void onTrafficStatsUpdate() {
    }

    default void updateTraffic() {
    }

    default void onIdle() {
    }

    default void resetIgnoreTraffic() {
    }

    default void reload() {
    }

    default void onPowerOff() {
    }

    default void destroy() {
    }

    /**
     * The user's own figure for a card's usage of one traffic type (301, 302, 303) this month.
     */
    default void updateBytesFromUser(String subscriberId, int type, long bytes) {
    }
}
