/*
 * Adapts a Kotlin no-argument function into a dialog button listener: each click, whichever button
 * was pressed, invokes the stored callback once.
 */
package app.sensor.utils;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class CallbackClickListener implements DialogInterface.OnClickListener {
    public final int type;
    public final Function0 callback;

    public CallbackClickListener(int type, Function0 callback) {
        this.type = type;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Both branches check that the callback is non-null and then invoke it. The type only
        // changes the parameter name reported if that check throws, and the which argument is
        // never read.
        switch (this.type) {
            case 0:
                Function0 cancelFun = this.callback;
                Intrinsics.checkNotNullParameter(cancelFun, "$cancelFun");
                cancelFun.invoke();
                return;
            default:
                Function0 confirmFun = this.callback;
                Intrinsics.checkNotNullParameter(confirmFun, "$confirmFun");
                confirmFun.invoke();
                return;
        }
    }
}
