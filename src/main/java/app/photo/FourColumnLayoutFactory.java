/*
 * Supplies grid layouts on demand: invoke builds a new four-column GridLayoutManager on the
 * application context each time it is called, and PhotoHeaderObserver hands the shared INSTANCE to
 * a lazy field.
 */
package app.photo;

import androidx.recyclerview.widget.GridLayoutManager;

import app.context2.SystemUtils;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class FourColumnLayoutFactory extends Lambda implements Function0 {
    public static final FourColumnLayoutFactory INSTANCE = new FourColumnLayoutFactory();

    public FourColumnLayoutFactory() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return new GridLayoutManager(SystemUtils.appContext, 4);
    }
}
