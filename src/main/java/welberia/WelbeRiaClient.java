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

import kotlin.Unit;

import kotlin.jvm.internal.Intrinsics;

/**
 * Static wrappers around ContentResolver.call on the provider's content URI. Every method logs and
 * swallows exceptions, so callers get a default value instead of an error.
 */
public final class WelbeRiaClient {
    public static final Uri contentUri = ValueContentProvider.CONTENT_URI;

    public static final boolean getBoolean(Context context, String str) {
        String string = getString(context, str, null);
        boolean z = false;
        // A missing, null or empty stored value reads as false.
        if (string == null || string.length() == 0) {
            z = true;
        }
        if (z) {
            return false;
        }
        // Boolean.parseBoolean is true only for "true", ignoring case, so "1" or "yes" read as
        // false.
        return string != null ? Boolean.parseBoolean(string) : false;
    }

    public static final void putBoolean(Context context, boolean z, String str) {
        Intrinsics.checkNotNullParameter(str, "key");
        // The result of putString is discarded, so a failed write is not reported.
        putString(context, str, String.valueOf(z));
    }

    public static final String getString(Context context, String str, String str2) {
        ContentResolver contentResolver;
        String str3 = null;
        // Without a context or resolver, no call is made and the default is returned.
        if (!(context == null || (contentResolver = context.getContentResolver()) == null)) {
            String str4 = "WelbeRia";
            try {
                // The key is passed as the call argument, and the reply is read under that same
                // key.
                Bundle call = contentResolver.call(contentUri, "method_getvalue", str, null);
                if (call != null) {
                    str3 = call.getString(str, str2);
                }
            } catch (IllegalStateException unused) {
                HwLog2.errorLog(str4, "perform action but occurs illegal state exception with extra msg: get string");
            } catch (IllegalArgumentException unused2) {
                HwLog2.errorLog(str4, "perform action but occurs illegal argument exception with extra msg: get string");
            } catch (Exception unused3) {
                HwLog2.errorLog(str4, "perform action but occurs unknown exception with extra msg: get string");
            }
            // A null reply, an exception, or a null value under the key all fall through to the
            // default str2.
            if (str3 != null) {
                return str3;
            }
        }
        return str2;
    }

    public static final boolean putString(Context context, String str, String str2) {
        Intrinsics.checkNotNullParameter(str, "key");
        Intrinsics.checkNotNullParameter(str2, "value");
        ContentResolver contentResolver = null;
        Boolean bool = null;
        // Returns false without calling the provider when the context or resolver is null.
        if (!(context == null || (contentResolver = context.getContentResolver()) == null)) {
            String str3 = "WelbeRia";
            try {
                Bundle bundle = new Bundle();
                bundle.putString(str, str2);
                Unit unit = Unit.INSTANCE;
                // The key is sent both as the call argument and inside the extras bundle.
                Bundle call = contentResolver.call(contentUri, "method_putvalue", str, bundle);
                if (call != null) {
                    // Success is the provider's "key_result" flag. A missing flag or a null reply
                    // counts as false.
                    bool = Boolean.valueOf(call.getBoolean("key_result", false));
                }
            } catch (IllegalStateException unused) {
                HwLog2.errorLog(str3, "perform action but occurs illegal state exception with extra msg: put string");
            } catch (IllegalArgumentException unused2) {
                HwLog2.errorLog(str3, "perform action but occurs illegal argument exception with extra msg: put string");
            } catch (Exception unused3) {
                HwLog2.errorLog(str3, "perform action but occurs unknown exception with extra msg: put string");
            }
            if (bool != null) {
                return bool.booleanValue();
            }
        }
        return false;
    }

    public static final ContentValues getBulkValues(Context context, ArrayList<ValuePair> arrayList) {
        ContentResolver contentResolver;
        ContentValues contentValues = null;
        if (!(context == null || (contentResolver = context.getContentResolver()) == null)) {
            String str = "WelbeRia";
            try {
                // An empty list returns an empty ContentValues without a provider call. A null
                // list throws NullPointerException here, which the generic catch logs.
                if (arrayList.isEmpty()) {
                    contentValues = new ContentValues();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("key_value_pairs", arrayList);
                    Bundle call = contentResolver.call(contentUri, "method_getbulkvalue", null, bundle);
                    if (call != null) {
                        contentValues = (ContentValues) call.getParcelable("key_contentvalues");
                    }
                }
            } catch (IllegalStateException unused) {
                HwLog2.errorLog(str, "perform action but occurs illegal state exception with extra msg: get bulk");
            } catch (IllegalArgumentException unused2) {
                HwLog2.errorLog(str, "perform action but occurs illegal argument exception with extra msg: get bulk");
            } catch (Exception unused3) {
                HwLog2.errorLog(str, "perform action but occurs unknown exception with extra msg: get bulk");
            }
            if (contentValues != null) {
                return contentValues;
            }
        }
        // Never returns null. Failures and a missing "key_contentvalues" both give an empty
        // ContentValues.
        return new ContentValues();
    }

    public static final boolean putBulkValues(Context context, ArrayList<ValuePair> arrayList) {
        ContentResolver contentResolver;
        Boolean bool = null;
        if (!(context == null || (contentResolver = context.getContentResolver()) == null)) {
            String str = "WelbeRia";
            try {
                // Unlike getBulkValues, an empty list counts as failure and returns false without
                // a provider call.
                if (arrayList.isEmpty()) {
                    return false;
                }
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("key_value_pairs", arrayList);
                Bundle call = contentResolver.call(contentUri, "method_putbulkvalue", null, bundle);
                if (call != null) {
                    bool = Boolean.valueOf(call.getBoolean("key_result", false));
                }
            } catch (IllegalStateException unused) {
                HwLog2.errorLog(str, "perform action but occurs illegal state exception with extra msg: null");
            } catch (IllegalArgumentException unused2) {
                HwLog2.errorLog(str, "perform action but occurs illegal argument exception with extra msg: null");
            } catch (Exception unused3) {
                HwLog2.errorLog(str, "perform action but occurs unknown exception with extra msg: null");
            }
            if (bool != null) {
                return bool.booleanValue();
            }
        }
        return false;
    }
}
