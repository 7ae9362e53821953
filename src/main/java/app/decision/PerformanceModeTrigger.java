/*
 * Task handed to BrainClient.connect that sends one performance-mode trigger and then disconnects
 * the client. enterMode picks the trigger: true sends ENTER_PERFORMANCE_MODE and false sends
 * QUIT_PERFORMANCE_MODE, each logged just before it is sent.
 */
package app.decision;

import app.log.HwLog2;

import com.hihonor.brain.BrainClient;

import tasks.DisconnectTask;

public final class PerformanceModeTrigger implements DisconnectTask {
    public final boolean enterMode;
    public final BrainClient brain;

    public PerformanceModeTrigger(BrainClient brainClient, boolean enterMode) {
        this.enterMode = enterMode;
        this.brain = brainClient;
    }

    @Override
    public final void execute() {
        // The result of executeTrigger is ignored here, unlike in DecisionHelper.triggerEvent,
        // which logs it.
        if (this.enterMode) {
            HwLog2.infoLog("HoDecisionUtil", "BrainClient executeTrigger : com.hihonor.systemmanager.ENTER_PERFORMANCE_MODE");
            this.brain.executeTrigger("com.hihonor.systemmanager.ENTER_PERFORMANCE_MODE", null);
        } else {
            HwLog2.infoLog("HoDecisionUtil", "BrainClient executeTrigger : com.hihonor.systemmanager.QUIT_PERFORMANCE_MODE");
            this.brain.executeTrigger("com.hihonor.systemmanager.QUIT_PERFORMANCE_MODE", null);
        }
        // disconnect() runs after either trigger, so both paths end the same way.
        this.brain.disconnect();
    }
}
