package handler;

import android.content.Context;
import android.content.Intent;

import app.brain.util.BrainUtils;
import app.log.HwLog2;
import app.power.receiver.IntentHandler;

/**
 * Power cable removed: the charging session's pace record ends, so a later charge starts a new
 * one instead of measuring a span across the pause.
 */
public final class PowerDisconnectedHandler implements IntentHandler {
    @Override
    public void handle(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        HwLog2.infoLog("PowerDisconnectedHandler", "power disconnected, charge record ends");
        BrainUtils.startRecordChargeInfo(-1);
    }
}
