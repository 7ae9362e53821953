package app.hsm;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Collections;
import java.util.Map;

import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.io.ByteStreamsKt;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Deferred;
import kotlinx.coroutines.Job;

import org.json.JSONObject;

/**
 * Shared helpers of the Java side: starting coroutines, unwrapping a coroutine's result, copying
 * streams and small JSON and calendar checks.
 */
public final class SmartHelper {

    private SmartHelper() {
    }

    /** Throws the failure a coroutine was resumed with; a success passes through. */
    public static void rethrowFailure(Object result) {
        ResultKt.throwOnFailure(result);
    }

    public static void throwOnFailure(Object result) {
        ResultKt.throwOnFailure(result);
    }

    /**
     * Starts block in scope. Bit 1 of defaults means context was left out (the empty context is
     * used); the start is always the default one.
     */
    public static Job launch(CoroutineScope scope, CoroutineContext context, Function2 block, int defaults) {
        return BuildersKt.launch(scope, contextOrEmpty(context, defaults), CoroutineStart.DEFAULT, block);
    }

    /** Like launch, but the block's value can be awaited. */
    public static Deferred<Object> launchAsync(CoroutineScope scope, CoroutineContext context, Function2 block,
            int defaults) {
        return BuildersKt.async(scope, contextOrEmpty(context, defaults), CoroutineStart.DEFAULT, block);
    }

    private static CoroutineContext contextOrEmpty(CoroutineContext context, int defaults) {
        return (defaults & 1) != 0 || context == null ? EmptyCoroutineContext.INSTANCE : context;
    }

    /** Runs block on the calling thread until it completes; an interrupt ends the wait. */
    public static Object runBlockingCoroutine(Function2 block) {
        try {
            return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, block);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }

    /** Copies input to output and returns the number of bytes copied. Neither stream is closed. */
    public static long copyStream(InputStream input, OutputStream output) {
        return ByteStreamsKt.copyTo(input, output, 8192);
    }

    /** The string under key, or null when the key is missing or JSON null. */
    public static String optStringOrNull(JSONObject json, String key) {
        if (json == null || json.isNull(key)) {
            return null;
        }
        return json.optString(key);
    }

    public static <K, V> Map<K, V> toSingletonMap(Pair<? extends K, ? extends V> pair) {
        return Collections.singletonMap(pair.getFirst(), pair.getSecond());
    }

    /** Today is a Saturday or a Sunday. */
    public static boolean isWeekend() {
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        return day == Calendar.SATURDAY || day == Calendar.SUNDAY;
    }
}
