package app.risk;

import java.util.function.Consumer;

/**
 * Forwards one change, given as a package name and flags, to a ListenerRegistration. Every type
 * value reaches the same dispatch call, so the result does not depend on type.
 */
public final class CallbackDispatcher implements Consumer {
    public final int type;

    public final String value;

    public final int flags;

    /**
     * Arguments are (value, flags, type), so the first int is the flags and the second is the
     * type.
     */
    public CallbackDispatcher(String str, int i, int i2) {
        this.type = i2;
        this.value = str;
        this.flags = i;
    }

    @Override
    public final void accept(Object obj) {
        switch (type) {
            case 0:
                String str = this.value;
                MaliInfoModel.ListenerRegistration.dispatch(
                        this.flags, (MaliInfoModel.ListenerRegistration) obj, str);
                break;

            case 1:
                String str2 = this.value;
                MaliInfoModel.ListenerRegistration.dispatch(
                        this.flags, (MaliInfoModel.ListenerRegistration) obj, str2);
                break;

            default:
                String str3 = this.value;
                MaliInfoModel.ListenerRegistration.dispatch(
                        this.flags, (MaliInfoModel.ListenerRegistration) obj, str3);
                break;
        }
    }
}
