/*
 * Supplies the zero-argument factory that the lazy FudgeLocationManager.instance calls once to
 * build the single shared manager.
 */
package app.dalretro;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class InstanceFactory extends Lambda implements Function0 {
    public static final InstanceFactory INSTANCE = new InstanceFactory();

    public InstanceFactory() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return new FudgeLocationManager();
    }
}
