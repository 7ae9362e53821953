/*
 * Callback for virus-library updates that receives an event code and a result code through a
 * single method.
 */
package com.hihonor.antivirus;

public abstract class VirusLibUpdateListener {
    /**
     * Event codes 0 to 2 cover the check step and 3 to 6 the update step, with start, finish and
     * error for each, plus cancel for the update.
     */
    public static final int EVENT_CHECK_ERROR = 2;
    public static final int EVENT_CHECK_FINISH = 1;
    public static final int EVENT_CHECK_START = 0;
    public static final int EVENT_UPDATE_CANCEL = 6;
    public static final int EVENT_UPDATE_ERROR = 5;
    public static final int EVENT_UPDATE_FINISH = 4;
    public static final int EVENT_UPDATE_START = 3;
    public static final int RESULT_FINISH = 1;
    public static final int RESULT_UPDATE = 0;

    public abstract void onUpdateEvent(int event, int result);
}
