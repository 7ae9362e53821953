/*
 * A SettingsController that also carries an integer index, fixed when the object is built.
 */
package app.voice.control;

import voice.SettingsHolder;

public final class IndexedSettingsController extends SettingsController {

    public final int index;

    public IndexedSettingsController(SettingsHolder serviceIn, int indexIn) {
        super(serviceIn);
        index = indexIn;
    }
}
