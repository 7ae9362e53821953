/*
 * Holds a shared last-seen string and a lazily built listener Vector; the Vector, sized for ten
 * entries, is only made on the first listeners.getValue() call, and later calls return that same
 * Vector.
 */
package app.helper;

import java.util.Vector;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Observer Holder.
 *
 */
public final class ObserverHolder {
    public static String lastValue;

    public static final Lazy listeners = LazyKt.lazy(ListenerVectorFactory.factory);

    private static final class ListenerVectorFactory extends Lambda implements Function0 {
        public static final ListenerVectorFactory factory = new ListenerVectorFactory();

        ListenerVectorFactory() {
            super(0);
        }

        @Override
        public final Object invoke() {
            return new Vector(10);
        }
    }
}
