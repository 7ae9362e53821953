/*
 * Holds one SIM slot's traffic alert state and keeps a traffic record in step with it. updateState
 * asks TrafficStateProvider for a state from stats, imsi and roaming. When the state changes it
 * logs the change and rebuilds alert through buildAlert, which keys the record by the cycle month
 * of byteCounter.beginDate.
 */
package com.hihonor.systemmanager.cyvemex.traffic.netnotify.policy;

import app.helper.LogUtil;
import leisure.LeisureTrafficStats;
import app.log.HwLog2;
import telephony.SettingRecord;
import app.traffic4.NetworkTemplateKey;
import traffic2.TrafficRecord;
import traffic2.TrafficStateProvider;
import app.util.DateUtils2;

public final class TrafficAlertState {

    public NetworkTemplateKey templateKey;
    public LeisureTrafficStats stats;
    public SettingRecord byteCounter;
    public int slot;
    public int subId;
    public boolean notified;
    /**
     * Whether the card's plan settings were read; overMarkBytes is valid only then.
     */
    public boolean settingLoaded;
    /**
     * The cycle month the alert record belongs to.
     */
    public int monthKey;
    public TrafficRecord alert;
    public String imsi;
    public boolean roaming;
    public int trafficState;
    public long overMarkBytes;

    public TrafficAlertState(int paramInt) {
        this.slot = paramInt;
        this.byteCounter = new SettingRecord(null);
        // Starts at 301, so an updateState call that computes 301 rebuilds nothing.
        this.trafficState = 301;
    }

    public final void updateState() {
        // Unless both imsi and stats are set, the call leaves trafficState and alert untouched.
        if ((this.imsi != null) && (this.stats != null)) {
            int newState = TrafficStateProvider.getTrafficState(this.stats, this.imsi, this.roaming);
            if (this.trafficState != newState) {
                HwLog2.infoLog("OneCardTraffic", LogUtil.newBuilder("traffic state ").append(this.trafficState).append(" -> ").append(newState).toString());
                this.trafficState = newState;
                this.alert = buildAlert();
            }
        }
    }

    /**
     * Builds a new record on each call, with the month taken from byteCounter's begin date rather
     * than from monthKey.
     */
    public final TrafficRecord buildAlert() {
        return TrafficRecord.create(
                DateUtils2.getCycleMonthKey(
                        this.byteCounter.beginDate),
                this.trafficState,
                this.imsi);
    }
}
