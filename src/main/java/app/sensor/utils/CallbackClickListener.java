package app.sensor.utils;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/**
 * Dialog button handler. Type 0 runs the cancel callback and every other type runs the confirm
 * callback.
 */
public final class CallbackClickListener implements DialogInterface.OnClickListener {
    public final int type;
    public final Function0 callback;

    public CallbackClickListener(int i, Function0 function0) {
        this.type = i;
        this.callback = function0;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.type) {
            case 0:
                Function0 function0 = this.callback;
                // A null callback throws here rather than being skipped, so the dialog must be
                // built with a non-null callback.
                Intrinsics.checkNotNullParameter(function0, "$cancelFun");
                function0.invoke();
                return;
            default:
                Function0 function02 = this.callback;
                Intrinsics.checkNotNullParameter(function02, "$confirmFun");
                function02.invoke();
                return;
        }
    }
}
