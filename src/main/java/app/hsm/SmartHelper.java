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

import org.json.JSONArray;
import org.json.JSONObject;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.app.SearchManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import java.util.Iterator;
import java.util.NoSuchElementException;

import app.context2.SystemUtils;
import app.helper.AuthorizeManager;
import app.helper.SystemHelper;
import app.selrotro.ProcessUtils2;
import com.hihonor.library.sdk.tmsdk.TMSdkEngine;
import com.hihonor.securitycentersdk.proxy.SelroTroOperator;
import app.util2.PolicyLinkSpan;

/**
 * Shared helpers of the Java side: starting coroutines, unwrapping a coroutine's result, copying
 * streams and small JSON and calendar checks; an instance is the app's operator of the security SDK.
 */
public final class SmartHelper implements SelroTroOperator {
    /** The columns of a search suggestion row: title, description, icon, and the intent extra data SearchEntryActivity reads. */
    public static final String[] SUGGEST_KEYS = {SearchManager.SUGGEST_COLUMN_TEXT_1,
            SearchManager.SUGGEST_COLUMN_TEXT_2, SearchManager.SUGGEST_COLUMN_ICON_1,
            SearchManager.SUGGEST_COLUMN_INTENT_EXTRA_DATA};

    private static final String SPACE_PREFS = "space_prefence";
    private static final String KEY_AUTO_UPDATE = "space_auto_update_clean_lib";
    private static final String KEY_WIFI_ONLY = "space_is_wifi_only_update";

    /** Whether the third-party security SDK (TMS) is used on this device. */
    private volatile boolean supportTms = true;

    /** The app's operator of the security SDK, handed to SecurityCenterContext at start. */
    public SmartHelper() {
    }

    @Override
    public boolean isSupportTms() {
        return supportTms;
    }

    @Override
    public void setSupportTms(boolean status) {
        supportTms = status;
    }

    /** The engine still needs its start when the SDK is used and has not been started. */
    @Override
    public boolean shouldInitTmsEngine() {
        return supportTms && !TMSdkEngine.getHasInit();
    }

    /** Runs the SDK's common check once the engine is up; true when the SDK is ready. */
    @Override
    public boolean initSdk(Context context) {
        if (!supportTms) {
            return false;
        }
        ProcessUtils2.runCommonCheck();
        return TMSdkEngine.getHasInit();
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

    /** The elements of a JSON array in order (null for a JSON null). */
    public static Iterator<Object> wrapJsonArray(final JSONArray array) {
        return new Iterator<Object>() {
            private int index;

            @Override
            public boolean hasNext() {
                return index < array.length();
            }

            @Override
            public Object next() {
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                return array.opt(index++);
            }
        };
    }

    /** Stores one switch of the space-clean library update (auto update, Wi-Fi only). */
    public static void setEvmeLixAutoUpdate(String key, boolean value) {
        SystemUtils.getAppContext().getSharedPreferences(SPACE_PREFS, Context.MODE_MULTI_PROCESS)
                .edit().putBoolean(key, value).apply();
    }

    /**
     * The space-clean library update mode: 2 off, 0 automatic on Wi-Fi only, 1 automatic on any
     * network.
     */
    public static int getSpaceAutoUpdateMode() {
        SharedPreferences sp = SystemUtils.getAppContext().getSharedPreferences(SPACE_PREFS, Context.MODE_MULTI_PROCESS);
        if (!sp.getBoolean(KEY_AUTO_UPDATE, false)) {
            return 2;
        }
        return sp.getBoolean(KEY_WIFI_ONLY, true) ? 0 : 1;
    }

    /** Sets the text view's text to the string resource formatted with arg. */
    public static void setFormattedText(Activity activity, int viewId, int textRes, Object arg) {
        TextView view = activity.findViewById(viewId);
        if (view != null) {
            view.setText(activity.getString(textRes, arg));
        }
    }

    /**
     * Sets the text view's text to textRes, formatted with arg (when given) and the link text, and
     * makes the link text open the policy page of linkType.
     */
    public static void setPrivacyLinkText(Activity activity, int viewId, int textRes, int linkRes, String arg,
            int linkType) {
        TextView view = activity.findViewById(viewId);
        if (view == null) {
            return;
        }
        String link = activity.getString(linkRes);
        String text = arg == null ? activity.getString(textRes, link) : activity.getString(textRes, arg, link);
        SpannableString spannable = new SpannableString(text);
        int start = text.indexOf(link);
        if (start >= 0) {
            spannable.setSpan(new PolicyLinkSpan(activity, linkType), start, start + link.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        view.setText(spannable);
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /** Lays the activity out again for its new configuration (a fold screen opened in landscape). */
    public static void updateWindowTheme(Activity activity) {
        activity.recreate();
    }

    /**
     * The user agreement is still to be accepted (the test ActivityWithPrivacy.shouldShowPrivacy makes): then the
     * privacy screen is started for request 4095 and true returned; the caller finishes on any result but RESULT_OK.
     */
    public static boolean shouldShowUserAgreement(Activity activity) {
        if (SystemHelper.isNotOptb156() || AuthorizeManager.getInstance().getPolicyStatus()) {
            return false;
        }
        try {
            activity.startActivityForResult(new Intent().setComponent(new ComponentName(activity,
                    "com.hihonor.systemmanager.useragreement.UserPrivacyActivity")), 4095);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /** The action bar's home button goes back (the activity finishes on android.R.id.home). */
    public static void setupActionBar(Activity activity) {
        ActionBar actionBar = activity.getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }
}
