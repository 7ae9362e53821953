/*
 * Adapts a stored package name and flag value into a Consumer that forwards each
 * MaliInfoModel.ListenerRegistration it receives to ListenerRegistration.dispatch.
 * notifyDataChanged creates one per listener list and passes 0, 1 or 2 as type.
 */
package app.risk;

import java.util.function.Consumer;

public final class CallbackDispatcher implements Consumer {
    public final int type;

    public final String value;

    public final int flags;

    public CallbackDispatcher(String value, int flags, int type) {
        this.type = type;
        this.value = value;
        this.flags = flags;
    }

    @Override
    public final void accept(Object registration) {
        // All three branches make the same dispatch call, so type does not change which
        // registrations are reached. An argument that is not a registration throws
        // ClassCastException.
        switch (type) {
            case 0:
                MaliInfoModel.ListenerRegistration.dispatch(
                        this.flags, (MaliInfoModel.ListenerRegistration) registration, this.value);
                break;

            case 1:
                MaliInfoModel.ListenerRegistration.dispatch(
                        this.flags, (MaliInfoModel.ListenerRegistration) registration, this.value);
                break;

            default:
                MaliInfoModel.ListenerRegistration.dispatch(
                        this.flags, (MaliInfoModel.ListenerRegistration) registration, this.value);
                break;
        }
    }
}
