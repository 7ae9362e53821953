/*
 * Reads and writes key-value settings through a content provider by calling ContentResolver.call
 * on one URI, with a method name for each operation. Single get and put pass the key as the call
 * argument; bulk get and put pass a list of ValuePair in an extras bundle. Booleans are stored as
 * their string form through putString and parsed back by getBoolean. No method throws on a
 * provider failure: a null context or resolver, a null reply or a caught exception yields the
 * default value, false or an empty ContentValues, and caught exceptions are logged under the
 * WelbeRia tag.
 */
package welberia;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import app.log.HwLog2;

import com.hihonor.library.welberia.ValueContentProvider;
import com.hihonor.library.welberia.ValuePair;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class WelbeRiaClient {
    /**
     * Target of every call below, taken from the provider's constant when this class initializes.
     */
    public static final Uri contentUri = ValueContentProvider.CONTENT_URI;

    /**
     * Reads with a null default, so a missing, null or empty value reads as false. Otherwise only
     * a case-insensitive "true" gives true, so "TRUE" is true and "1" is false.
     */
    public static final boolean getBoolean(Context context, String key) {
        String value = getString(context, key, null);
        boolean isEmpty = false;
        if (value == null || value.length() == 0) {
            isEmpty = true;
        }
        if (isEmpty) {
            return false;
        }
        return value != null ? Boolean.parseBoolean(value) : false;
    }

    /**
     * Takes the value before the key. It stores "true" or "false" and drops the provider's success
     * result.
     */
    public static final void putBoolean(Context context, boolean value, String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        putString(context, key, String.valueOf(value));
    }

    /**
     * Returns defaultValue unless a value comes back under key; a null context or resolver skips
     * the call.
     */
    public static final String getString(Context context, String key, String defaultValue) {
        ContentResolver contentResolver;
        String value = null;
        if (!(context == null || (contentResolver = context.getContentResolver()) == null)) {
            String tag = "WelbeRia";
            try {
                // The key goes in the call's argument slot with no extras, and the reply is read
                // under that same key.
                Bundle reply = contentResolver.call(contentUri, "method_getvalue", key, null);
                if (reply != null) {
                    value = reply.getString(key, defaultValue);
                }
            } catch (IllegalStateException unused) {
                HwLog2.errorLog(tag, "perform action but occurs illegal state exception with extra msg: get string");
            } catch (IllegalArgumentException unused) {
                HwLog2.errorLog(tag, "perform action but occurs illegal argument exception with extra msg: get string");
            } catch (Exception unused) {
                HwLog2.errorLog(tag, "perform action but occurs unknown exception with extra msg: get string");
            }
            // A null reply, an exception, or a null value under the key all fall through to the
            // default defaultValue.
            if (value != null) {
                return value;
            }
        }
        return defaultValue;
    }

    /**
     * Both key and value must be non-null or checkNotNullParameter throws. The result is the
     * reply's key_result flag, and false when that flag is absent, when the reply is null or when
     * the call fails.
     */
    public static final boolean putString(Context context, String key, String value) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(value, "value");
        ContentResolver contentResolver = null;
        Boolean result = null;
        if (!(context == null || (contentResolver = context.getContentResolver()) == null)) {
            String tag = "WelbeRia";
            try {
                Bundle bundle = new Bundle();
                bundle.putString(key, value);
                // The value travels in the extras under its own key, with the key repeated as the
                // call argument.
                Bundle reply = contentResolver.call(contentUri, "method_putvalue", key, bundle);
                if (reply != null) {
                    result = Boolean.valueOf(reply.getBoolean("key_result", false));
                }
            } catch (IllegalStateException unused) {
                HwLog2.errorLog(tag, "perform action but occurs illegal state exception with extra msg: put string");
            } catch (IllegalArgumentException unused) {
                HwLog2.errorLog(tag, "perform action but occurs illegal argument exception with extra msg: put string");
            } catch (Exception unused) {
                HwLog2.errorLog(tag, "perform action but occurs unknown exception with extra msg: put string");
            }
            if (result != null) {
                return result.booleanValue();
            }
        }
        return false;
    }

    /**
     * An empty list returns an empty ContentValues without calling the provider. A null list
     * throws inside the try, is logged and also yields an empty result.
     */
    public static final ContentValues getBulkValues(Context context, ArrayList<ValuePair> pairs) {
        ContentResolver contentResolver;
        ContentValues contentValues = null;
        if (!(context == null || (contentResolver = context.getContentResolver()) == null)) {
            String tag = "WelbeRia";
            try {
                if (pairs.isEmpty()) {
                    contentValues = new ContentValues();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("key_value_pairs", pairs);
                    Bundle reply = contentResolver.call(contentUri, "method_getbulkvalue", null, bundle);
                    if (reply != null) {
                        // A reply without key_contentvalues leaves the result null, which becomes
                        // an empty ContentValues below.
                        contentValues = (ContentValues) reply.getParcelable("key_contentvalues");
                    }
                }
            } catch (IllegalStateException unused) {
                HwLog2.errorLog(tag, "perform action but occurs illegal state exception with extra msg: get bulk");
            } catch (IllegalArgumentException unused) {
                HwLog2.errorLog(tag, "perform action but occurs illegal argument exception with extra msg: get bulk");
            } catch (Exception unused) {
                HwLog2.errorLog(tag, "perform action but occurs unknown exception with extra msg: get bulk");
            }
            if (contentValues != null) {
                return contentValues;
            }
        }
        // A fresh empty object, so callers never get null.
        return new ContentValues();
    }

    /**
     * Returns the reply's key_result flag. It returns false on an empty list without reaching the
     * provider, on a null context, resolver or reply, and on any caught exception.
     */
    public static final boolean putBulkValues(Context context, ArrayList<ValuePair> pairs) {
        ContentResolver contentResolver;
        Boolean result = null;
        if (!(context == null || (contentResolver = context.getContentResolver()) == null)) {
            String tag = "WelbeRia";
            try {
                if (pairs.isEmpty()) {
                    return false;
                }
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("key_value_pairs", pairs);
                Bundle reply = contentResolver.call(contentUri, "method_putbulkvalue", null, bundle);
                if (reply != null) {
                    result = Boolean.valueOf(reply.getBoolean("key_result", false));
                }
            } catch (IllegalStateException unused) {
                HwLog2.errorLog(tag, "perform action but occurs illegal state exception with extra msg: null");
            } catch (IllegalArgumentException unused) {
                HwLog2.errorLog(tag, "perform action but occurs illegal argument exception with extra msg: null");
            } catch (Exception unused) {
                HwLog2.errorLog(tag, "perform action but occurs unknown exception with extra msg: null");
            }
            if (result != null) {
                return result.booleanValue();
            }
        }
        return false;
    }
}
