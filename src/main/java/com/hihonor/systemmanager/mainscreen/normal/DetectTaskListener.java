/*
 * Turns detection-task callbacks into messages on the owning state machine, so the machine's
 * states react to each callback as a message. A score change is first stored in the owner's shared
 * atomic score, and a message goes out only when that value actually changes.
 */
package com.hihonor.systemmanager.mainscreen.normal;

import detect.DetectItem;
import app.scan.detect.DetectTask;
import app.helper.LogBuilder;
import kotlin.jvm.internal.Intrinsics;
import app.log.HwLog2;
import statemachine.StateMachine;

public final class DetectTaskListener extends app.scan.detect.DetectTaskListener.NoOpDetectTaskListener {
    public final MainScreenStateMachine owner;

    public DetectTaskListener(MainScreenStateMachine mainScreenStateMachine) {
        owner = mainScreenStateMachine;
    }

    @Override
    public final void onCountChanged(int score) {
        if (HwLog2.infoEnabled) {
            String logTag = HwLog2.logTag;
            LogBuilder.appendLogInt("onItemScoreChange, score: ", score, new StringBuilder().append("MsStateMachine").append(':'), logTag);
        }
        // getAndSet returns the previous value, so message 25 goes out only on a real change: 100
        // then 85 sends once, and a second 85 sends nothing.
        if (owner.score.getAndSet(score) != score) {
            owner.sendMessage(25);
        }
    }

    @Override
    public final void onTaskFinish(DetectTask detectTask) {
        HwLog2.infoLog("MsStateMachine", "onTaskFinish ");
        // Progress 100 is reported first. Message 23 follows 400 ms later, and ScanningState uses
        // it to move to the end state.
        owner.sendMessageWithObject(22, 100, 0, "");
        owner.sendDelayed(23, 400L);
    }

    @Override
    public final void onItemResult(DetectTask detectTask, DetectItem detectItem) {
    }

    @Override
    public final void onItemProgress(DetectTask detectTask, String itemName, float progress) {
        Intrinsics.checkNotNullParameter(itemName, "itemName");
        owner.sendMessageWithObject(22, (int) progress, 0, itemName);
    }

    @Override
    public final void onTaskStart(DetectTask detectTask) {
        HwLog2.infoLog("MsStateMachine", "detect listener onStart");
        StateMachine.postMessage(owner, 21, 0, 14);
    }
}
