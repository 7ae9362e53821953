/*
 * Holds four flags for the auto clean decision and tells an optional listener about each change by
 * passing a fixed key string. A setter reports onSetSuccess when the new value is true and
 * onCancel when it is false, while onScreenOff only ever reports success. With no listener, the
 * setters just store the value. One shared instance lives in InstanceHolder.
 */
package autoclean;

public final class CleanState {

    /**
     * Null until assigned from outside; while it is null, setCharging(false) returns before it
     * clears thirtyMinutes, so that flag keeps its old value.
     */
    public CleanStateListener listener;

    public boolean charging;
    public boolean fullFill;
    public boolean screenOff;
    public boolean thirtyMinutes;

    public final boolean getFullFill() {
        return this.fullFill;
    }

    public final void setCharging(boolean isCharging) {
        this.charging = isCharging;
        CleanStateListener listener = this.listener;
        if (listener == null) {
            return;
        }
        if (this.charging) {
            if (listener != null) {
                listener.onSetSuccess("isCharging");
                return;
            }
            return;
        }
        // Unplugging also clears the thirty-minute flag first, so the listener sees the
        // "isThirtyMinutes" cancel before the "isCharging" one.
        setThirtyMinutes(false);
        CleanStateListener stateListener = this.listener;
        if (stateListener != null) {
            stateListener.onCancel("isCharging");
        }
    }

    public final void setFullFill(boolean fullFill) {
        this.fullFill = fullFill;
        CleanStateListener cleanState = this.listener;
        if (cleanState == null) {
            return;
        }
        if (fullFill) {
            if (cleanState == null) {
                return;
            }
            cleanState.onSetSuccess("isFullFillFragment");
            return;
        }
        if (cleanState == null) {
            return;
        }
        cleanState.onCancel("isFullFillFragment");
    }

    public final void onScreenOff() {
        this.screenOff = true;
        CleanStateListener cleanState = this.listener;
        if (cleanState == null) {
            return;
        }
        cleanState.onSetSuccess("isScreenOff");
    }

    public final void setThirtyMinutes(boolean isThirtyMinutes) {
        this.thirtyMinutes = isThirtyMinutes;
        CleanStateListener cleanState = this.listener;
        if (cleanState == null) {
            return;
        }
        if (isThirtyMinutes) {
            if (cleanState == null) {
                return;
            }
            (cleanState).onSetSuccess("isThirtyMinutes");
            return;
        }
        if (cleanState == null) {
            return;
        }
        (cleanState).onCancel("isThirtyMinutes");
    }

    public static final class InstanceHolder {
        /**
         * Created when InstanceHolder is first used; JVM class initialization runs this once, even
         * across threads.
         */
        public static final CleanState instance = new CleanState();
    }
}
