/*
 * Gives each registry a listener collection that is built only when listenersLazy is first read.
 * The holder class supplies one shared registry, created when that holder class is first loaded.
 */
package app.locale;

import java.util.Vector;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class LocaleListenerRegistry {
    public final Lazy listenersLazy = LazyKt.lazy(ListenerVectorInitializer.INSTANCE);

    public static final class LocaleListenerRegistryHolder {
        public static final LocaleListenerRegistry instance = new LocaleListenerRegistry();
    }

    public LocaleListenerRegistry() {
    }

    public static final class ListenerVectorInitializer extends Lambda<Vector<LocaleChangeListener>> implements Function0<Vector<LocaleChangeListener>> {
        public static final ListenerVectorInitializer INSTANCE = new ListenerVectorInitializer();

        public ListenerVectorInitializer() {
            super(0);
        }

        @Override
        public final Vector<LocaleChangeListener> invoke() {
            // Starts with room for four listeners; a Vector grows as needed and synchronizes each
            // of its methods.
            return new Vector<>(4);
        }
    }
}
