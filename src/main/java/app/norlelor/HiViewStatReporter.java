/*
 * Reports statistics events through a system event-reporting API that is reached only by
 * reflection. The constructor resolves the two static methods and the event constructor once.
 * eStat then validates the numeric key, maps it to an event id, and builds the event either from
 * JSON-like content or from the id alone. It returns false on any failure so the caller can use
 * another path.
 */
package app.norlelor;

import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import app.context.CommonUtils;
import kotlin.jvm.internal.Intrinsics;
import app.log.HwLog2;
import app.stat.StatPolicy;

public final class HiViewStatReporter extends StatPolicy.DefaultStatPolicy {

    public final Context appContext;
    public Method reportMethod;
    public Method byContentMethod;
    public Constructor<?> eventConstructor;

    public HiViewStatReporter(Context context) {
        super();
        Intrinsics.checkNotNullParameter(context, "context");
        this.appContext = context;
        Constructor<?> declaredConstructor = null;
        try {
            // Each lookup may yield null if the class or method is absent; eStat checks these
            // fields before use.
            this.reportMethod = CommonUtils.getMethodByClassName("com.hihonor.android.app.HiViewEx", new Class[]{CommonUtils.loadClass("com.hihonor.android.app.HiEventEx")}, "report");
            this.byContentMethod = CommonUtils.getMethodByClassName("com.hihonor.android.app.HiViewEx", new Class[]{Integer.TYPE, Context.class, String.class}, "byContent");
            Class cls = CommonUtils.loadClass("com.hihonor.android.app.HiEventEx");
            if (cls != null) {
                // The constructor stays null if the event class cannot be loaded.
                declaredConstructor = cls.getDeclaredConstructor(Integer.TYPE);
            }
            this.eventConstructor = declaredConstructor;
        } catch (Throwable thrown) {
            // Any reflection error escapes unchecked, so construction fails rather than leaving a
            // half-built reporter.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final boolean eStat(String key, String value) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(value, "value");
        int parseInt;
        try {
            // Non-numeric keys are logged and rejected without touching reflection.
            parseInt = Integer.parseInt(key);
        } catch (NumberFormatException e) {
            HwLog2.infoLog("HiNorleLor", "eStat fail, key: " + key + " value: " + value);
            return false;
        }
        // Only ids 1 through 9999 are accepted, so key "12" becomes event id 990230012, while "0"
        // or "10000" return false.
        if (parseInt <= 0 || parseInt > 9999) {
            HwLog2.infoLog("HiNorleLor", "eStat fail, illLegal eventId, key: " + key);
            return false;
        }
        // HiView event ids are the key offset into the HSM event range
        int eventId = parseInt + 990230000;
        boolean reported = true;
        if (this.reportMethod == null) {
            HwLog2.infoLog("HiNorleLor", "get HiViewEx report method failed");
            reported = false;
        } else if (!TextUtils.isEmpty(value) && !Intrinsics.areEqual(value, "{}")) {
            if (this.byContentMethod == null) {
                HwLog2.infoLog("HiNorleLor", "get HiViewEx byContent method failed");
                reported = false;
            } else {
                Object event = CommonUtils.invokeMethod(null, this.byContentMethod, eventId, this.appContext, value);
                if (event == null) {
                    HwLog2.infoLog("HiNorleLor", "invoke HiViewEx byContent method failed");
                    reported = false;
                } else {
                    // The return value of report is not checked here, so this branch counts as
                    // success once byContent yields an event.
                    CommonUtils.invokeMethod(null, this.reportMethod, event);
                }
            }
        } else {
            Object newInstanceWithArgs = CommonUtils.newInstanceWithArgs(this.eventConstructor, eventId);
            if (newInstanceWithArgs == null) {
                reported = false;
            } else {
                Object result = CommonUtils.invokeMethod(null, this.reportMethod, newInstanceWithArgs);
                // In this branch a null result from report counts as failure.
                reported = result == null ? false : true;
            }
        }
        if (reported) {
            return true;
        }
        HwLog2.infoLog("HiNorleLor", "HiViewEx failed, switch to old interface");
        return false;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
