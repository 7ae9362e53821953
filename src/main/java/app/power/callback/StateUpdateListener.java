/*
 * Declares callbacks for a PowerEvent and for an argument-free update.
 */
package app.power.callback;

import request.PowerEvent;

public interface StateUpdateListener {

    void onEvent(final PowerEvent event);

    void onUpdate();

}
