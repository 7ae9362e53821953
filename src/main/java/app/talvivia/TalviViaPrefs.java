/*
 * Keeps one process-wide TalviViaPrefs instance, created under synchronization on first access to
 * lazyInstance. Callers must fill in its context field before CloneAppUidRepairer reads it. A
 * static helper opens the private google_safety_center_flags preferences file.
 */
package app.talvivia;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class TalviViaPrefs {
    /**
     * Null until set from outside; readers check it with Intrinsics.checkNotNull.
     */
    public Context context;
    public static final Lazy<TalviViaPrefs> lazyInstance = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, TalviViaPrefsInitializer.INSTANCE);

    public static final class TalviViaPrefsInitializer extends Lambda<TalviViaPrefs> implements Function0<TalviViaPrefs> {
        public static final TalviViaPrefsInitializer INSTANCE = new TalviViaPrefsInitializer();

        public TalviViaPrefsInitializer() {
            super(0);
        }

        @Override
        public final TalviViaPrefs invoke() {
            return new TalviViaPrefs();
        }
    }

    public static SharedPreferences getFlagPreferences(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("google_safety_center_flags", Context.MODE_PRIVATE);
        // Throws, with the given message, if getSharedPreferences returned null.
        Intrinsics.checkNotNullExpressionValue(sharedPref, "context.getSharedPrefere\u2026GS, Context.MODE_PRIVATE)");
        return sharedPref;
    }
}
