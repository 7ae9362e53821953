/*
 * Gathers unrelated static helpers with one small instance role. The reflection wrappers chain
 * together: loadClass feeds getFieldByName and getMethodByClassName, and the invoke and
 * newInstance helpers run what those return. Each of them logs and returns null, or a caller-given
 * value, instead of throwing. The space-cleaner auto-update helpers share the "space_prefence"
 * preferences through SystemUtils.appContext, so that context must be set before any of them runs.
 * scheduleAutoUpdate records the flag, reads and resets the last update time, then arms or cancels
 * a repeating alarm. Other helpers parse config-server JSON, open HTTPS connections, hash
 * passwords with PBKDF2, blend colors in linear light and send statistics events.
 */
package app.context;

import applock.util.DatabaseSharePrefUtils;
import applock.util.AppLockLogger;

import android.app.AlarmManager;
import android.app.Fragment;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.android.telephony.HwTelephonyManager;
import com.hihonor.framework.common.ContextHolder;
import com.hihonor.framework.common.IoUtils;
import com.hihonor.framework.common.Logger;
import com.hihonor.framework.common.StrictHostnameVerifier;
import com.hihonor.securitycenter.applock.password.AuthLaunchLockedAppActivity;
import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.spacecleanner.service.SpaceScheduleService;

import app.crypto.LabeledValue;

import kotlin.text.StringsKt;

import app.feature2.TypefaceProvider;
import app.feature2.DefaultTypefaceProvider;
import app.feature2.ChineseTypefaceProvider;

import app.helper.LogUtil;
import app.helper.LogBuilder;


import outline.DrawableMath;

import app.stat.StatProvider;
import app.stat.StatParams;
import app.stat.KeyValue;

import stat.client.NorleLor;

import app.pelnotia.AppStartupBridge;

import app.log.HwLog2;

import app.rainbow.BaseRainbowConfig;

import app.brain.util.BrainUtils;

import norlevia.EvmeLixFeatureWrapper;

import app.context2.SystemUtils;

import device.DeviceModeUtils;

import collections.impl.MapUtils;
import kotlin.collections.CollectionsKt;

import parser.ValueConverter;
import parser.AppListUtils;

import reader.AnimationParam;
import reader.AnimationException;

import kotlin.Pair;

import app.rainbow.config.ResponseFileInfo;

import app.rainbow.config.CfgParseResult;

import autostart.AutoStartSetting;

import kotlin.jvm.internal.Intrinsics;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Pattern;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The instance side implements ValueConverter by delegating interpolation and StatProvider by
 * summing startup policy counts; every other member is static and needs no instance.
 */
public class CommonUtils implements ValueConverter, StatProvider {

    /**
     * Theme attribute ids kept in a fixed order; when such an array is passed to
     * obtainStyledAttributes, each attribute's position is its index in the returned TypedArray,
     * so reordering or inserting entries shifts every index a reader uses.
     */
    public static final int[] PIN_VIEW_ATTRS = {R.attr.circleLeftOffset, R.attr.circlePadding, R.attr.circleRadius,
            R.attr.circleRightOffset, R.attr.cirlceStroke, R.attr.pinPrimaryColor, R.attr.pinViewHight,
            R.attr.viewBoundOffset};
    /**
     * Same ordering rule as the array above: readers index the styled values by position in this
     * list.
     */
    public static final int[] LOCK_THEME_ATTRS = {R.attr.face_anim_outline_color, R.attr.face_anim_right_color,
            R.attr.ic_applock_fingerprint_white, R.attr.ic_back_fingerprint_guide,
            R.attr.ic_face_recognize_success_color, R.attr.ic_fingerprint_pad, R.attr.ic_lock_recognize,
            R.attr.ic_lock_recognize_small_color, R.attr.ic_screen_fingerprint_guide, R.attr.lock_blueColor,
            R.attr.lock_finger_color, R.attr.lock_hint_color, R.attr.lock_hint_inputpasswd_color,
            R.attr.lock_numpadTextColor, R.attr.lock_pattern_color, R.attr.lock_pin_edittext_color,
            R.attr.lock_primaryColor, R.attr.lock_title_color};
    /**
     * Shared instance for callers that need the ValueConverter or StatProvider behaviour; the
     * class has no instance fields, so one object serves every caller.
     */
    public static final CommonUtils instance = new CommonUtils();

    /**
     * Returns null when the class cannot be found or fails to link or initialize, logging which
     * case happened, so callers test for null instead of catching.
     */
    @Nullable
    public static final Class<?> loadClass(String className) {
        String exceptionMsg;
        Class<?> mClass = null;
        Intrinsics.checkNotNullParameter(className, "className");
        try {
            mClass = Class.forName(className);
        } catch (ClassNotFoundException e) {
            exceptionMsg = LogUtil.newBuilder("get class type but ").append(className).append(" not found!").toString();
            HwLog2.errorLog("ReflectUtils", exceptionMsg);
        } catch (ExceptionInInitializerError e) {
            exceptionMsg = LogUtil.newBuilder("get class type of class ").append(className).append(" but occurs ExceptionInInitializerError").toString();
            HwLog2.errorLog("ReflectUtils", exceptionMsg);
        } catch (LinkageError e) {
            exceptionMsg = LogUtil.newBuilder("get class type of class ").append(className).append(" but occurs LinkageError").toString();
            HwLog2.errorLog("ReflectUtils", exceptionMsg);
        }
        return mClass;
    }

    /**
     * Looks up only public constructors, because Class.getConstructor ignores non-public ones. A
     * null class, or any failure, gives null.
     */
    @Nullable
    public static final Constructor<?> getConstructor(Class<?> mClass, Class<?>... parameterTypes) {
        Intrinsics.checkNotNullParameter(parameterTypes, "parameterTypes");
        if (mClass != null) {
            try {
                return mClass.getConstructor(Arrays.copyOf(parameterTypes, parameterTypes.length));
            } catch (NoSuchMethodException e) {
                HwLog2.errorLog("ReflectUtils", "getConstructor occurs NoSuchMethodException.");
            } catch (Exception e) {
                HwLog2.errorLog("ReflectUtils", "getConstructor occurs unknown exception.");
            }
        }
        return null;
    }

    /**
     * Returns the field set by setAppContext, which is null until that call. The preference
     * helpers below use SystemUtils.appContext instead.
     */
    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Uses getDeclaredField, so only fields declared on this exact class are found, not inherited
     * ones; every failure is logged and gives null.
     */
    public static final Field getDeclaredField(Class<?> mClass, String fieldName) {
        try {
            return mClass.getDeclaredField(fieldName);
        } catch (NoSuchFieldException e) {
            HwLog2.errorLog("ReflectUtils", "no such field " + fieldName + " in " + mClass);
            return null;
        } catch (SecurityException e) {
            HwLog2.errorLog("ReflectUtils", "get declared field " + fieldName + " of " + mClass + " but occurs security exception!");
            return null;
        } catch (Exception e) {
            HwLog2.errorLog("ReflectUtils", "get declared field " + fieldName + " of " + mClass + " but occurs unknown exception!");
            return null;
        }
    }

    /**
     * Chains loadClass and getDeclaredField, so an unknown class or a missing field both end as
     * null.
     */
    @Nullable
    public static final Field getFieldByName(String className, String fieldName) {
        Class<?> mClass = loadClass(className);
        if (mClass != null) {
            return getDeclaredField(mClass, fieldName);
        }
        return null;
    }

    /**
     * getDeclaredMethod finds methods of any access level declared on this class, but not
     * inherited ones. The argument types must match the declared parameter types exactly.
     */
    public static final Method getDeclaredMethod(Class<?> mClass, String method, Class<?>... argumentType) {
        Intrinsics.checkNotNullParameter(argumentType, "argumentType");
        try {
            return mClass.getDeclaredMethod(method, Arrays.copyOf(argumentType, argumentType.length));
        } catch (NoSuchMethodException e) {
            HwLog2.errorLog("ReflectUtils", LogUtil.newBuilder("No such method: ").append(method).toString());
            return null;
        } catch (SecurityException e) {
            HwLog2.errorLog("ReflectUtils", "get " + method + " but security exception!");
            return null;
        } catch (Exception e) {
            HwLog2.errorLog("ReflectUtils", "get " + method + " but occurs unknown exception!");
            return null;
        }
    }

    /**
     * Takes the argument types before the method name, the reverse of getDeclaredMethod, and
     * returns null when the class cannot be loaded.
     */
    public static final Method getMethodByClassName(String className, Class<?>[] argumentType, String method) {
        Intrinsics.checkNotNullParameter(argumentType, "argumentType");
        Class<?> mClass = loadClass(className);
        if (mClass != null) {
            return getDeclaredMethod(mClass, method, Arrays.copyOf(argumentType, argumentType.length));
        }
        return null;
    }


    /**
     * Passes null as the receiver, so it reads static fields. No setAccessible call is made here,
     * so a non-public field gives IllegalAccessException and null unless the caller already made
     * it accessible.
     */
    public static final Object getStaticFieldValue(Field declaredField) {
        if (declaredField != null) {
            try {
                return declaredField.get(null);
            } catch (IllegalAccessException e) {
                HwLog2.errorLog("ReflectUtils", LogUtil.newBuilder("get ").append(declaredField.getName()).append(" of ").append((String) null).append(" but it occurs illegal access exception").toString());
                return null;
            } catch (IllegalArgumentException e) {
                HwLog2.errorLog("ReflectUtils", LogUtil.newBuilder("get ").append(declaredField.getName()).append(" of ").append((String) null).append(" but it occurs illegal argument exception").toString());
                return null;
            } catch (ExceptionInInitializerError e) {
                HwLog2.errorLog("ReflectUtils", LogUtil.newBuilder("get ").append(declaredField.getName()).append(" of ").append((String) null).append(" but it occurs error in initial").toString());
                return null;
            }
        }
        return null;
    }


    /**
     * Separate from SystemUtils.appContext; only getAppContext and setAppContext touch it here.
     */
    public static Context appContext;

    /**
     * scheduleAutoUpdate calls this both before and after recordUpdateTime to decide when the next
     * alarm fires.
     */
    public static long getSpaceLibUpdateTime() {
        Context context = SystemUtils.appContext;
        // A value of 0 means no update time has been recorded yet.
        SharedPreferences sp = context.getSharedPreferences("space_prefence", Context.MODE_MULTI_PROCESS);
        return sp.getLong("space_time_update_lib", 0);
    }

    /**
     * Only strings longer than four characters change. Above eight characters, the first four and
     * last four are kept around seven asterisks, so "abcdefghij" becomes "abcd*******ghij". Five to
     * eight characters become seven asterisks alone.
     */
    public static String maskString(String text) {
        String maskedStr = text;
        if (!TextUtils.isEmpty(maskedStr) && maskedStr.length() > 4) {
            int length = maskedStr.length();
            maskedStr = length > 8 ? maskedStr.substring(0, 4) + "*******" + maskedStr.substring(length - 4) : "*******";
        }
        return maskedStr;
    }



    /**
     * Builds the list in display order. First comes the custom name or the stored custom question,
     * both with id -1. Then comes the one preset question matching the stored index, then five
     * more fixed questions and a custom entry with id 100.
     */
    @NonNull
    public static ArrayList<LabeledValue> buildPasswordQuestions(Context context, String customName) {
        ArrayList<LabeledValue> arrayList = new ArrayList<>();
        if (!TextUtils.isEmpty(customName)) {
            arrayList.add(new LabeledValue(customName, -1));
        } else {
            String stringPreference = DatabaseSharePrefUtils.getStringPreference(context, "password_protection_question");
            if (!TextUtils.isEmpty(stringPreference)) {
                arrayList.add(new LabeledValue(stringPreference, -1));
            }
        }
        // The stored index is zero-based and maps to question ids one higher: stored 2 adds Q3
        // with id 3. The default -1, or any value above 4, adds no preset question here.
        int intPreference = DatabaseSharePrefUtils.getIntPreference(-1, context, "encrypt_password_protection_question", false);
        if (intPreference != 0) {
            if (intPreference != 1) {
                if (intPreference != 2) {
                    if (intPreference != 3) {
                        if (intPreference == 4) {
                            arrayList.add(new LabeledValue(context.getString(R.string.TextField_SettingsPasswordProtectionQuestion_Q5), 5));
                        }
                    } else {
                        arrayList.add(new LabeledValue(context.getString(R.string.TextField_SettingsPasswordProtectionQuestion_Q4), 4));
                    }
                } else {
                    arrayList.add(new LabeledValue(context.getString(R.string.TextField_SettingsPasswordProtectionQuestion_Q3), 3));
                }
            } else {
                arrayList.add(new LabeledValue(context.getString(R.string.TextField_SettingsPasswordProtectionQuestion_Q2), 2));
            }
        } else {
            arrayList.add(new LabeledValue(context.getString(R.string.TextField_SettingsPasswordProtectionQuestion_Q1), 1));
        }
        // These six entries are added in every case, so the list always holds at least six items.
        arrayList.add(new LabeledValue(context.getString(R.string.applock_protect_question_Q6), 6));
        arrayList.add(new LabeledValue(context.getString(R.string.applock_protect_question_Q7), 7));
        arrayList.add(new LabeledValue(context.getString(R.string.applock_protect_question_Q8), 8));
        arrayList.add(new LabeledValue(context.getString(R.string.applock_protect_question_Q9), 9));
        arrayList.add(new LabeledValue(context.getString(R.string.applock_protect_question_Q10), 10));
        arrayList.add(new LabeledValue(context.getString(R.string.applock_protect_question_Custom), 100));
        return arrayList;
    }

    /**
     * Joins the task reason and config point description with an underscore under a fixed cache
     * directory. A reason "boot" and description "cfg" give ".../cache/boot_cfg".
     */
    public static String getCachePath(BaseRainbowConfig task) {
        return LogUtil.newBuilder("/data/user_de/0/com.hihonor.systemmanager/cache/").append(task.getTaskReason()).append("_")
                .append(task.getConfigPointDescription()).toString();
    }

    /**
     * For one specific target package the result is that package's Download folder on external
     * storage. Any other package gets the same string getCachePath builds.
     */
    public static String getDownloadPath(BaseRainbowConfig task) {
        return Intrinsics.areEqual("com.hihonor.numberidentity", task.getTargetPackage())
                ? Environment.getExternalStorageDirectory().getPath()
                + "/Android/data/com.hihonor.numberidentity/files/Download/"
                : LogUtil.newBuilder("/data/user_de/0/com.hihonor.systemmanager/cache/").append(task.getTaskReason()).append('_')
                .append(task.getConfigPointDescription()).toString();
    }

    /**
     * Class.newInstance needs an accessible no-argument constructor. Every failure, including an
     * exception thrown by that constructor, is logged and gives null.
     */
    public static final Object newInstanceOf(String className) {
        Intrinsics.checkNotNullParameter(className, "className");
        try {
            return Class.forName(className).newInstance();
        } catch (ClassNotFoundException e) {
            HwLog2.errorLog("ReflectUtils", "class not found: " + className);
            return null;
        } catch (InstantiationException e) {
            HwLog2.errorLog("ReflectUtils", "invoke " + className + " but occurs InstantiationException!");
            return null;
        } catch (IllegalAccessException e) {
            HwLog2.errorLog("ReflectUtils", "invoke " + className + " but occurs IllegalAccessException!");
            return null;
        } catch (Exception e) {
            HwLog2.errorLog("ReflectUtils", "invoke " + className + " but occurs unknown exception!");
            return null;
        }
    }

    /**
     * getTextBounds measures the inked glyph rectangle, which can be narrower than the advance
     * width Paint.measureText reports. Rect widths are ints, so the result is always a whole
     * number.
     */
    public static float measureTextWidth(TextPaint textPaint, String text) {
        Rect bounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        float width = bounds.width();
        HwLog2.infoLog("BatteryHistoryChartPaintFactory", "width is " + width);
        return width;
    }

    /**
     * Returns null when skin fonts are installed, when the id is empty, or when the id is not one
     * of the two known keys. Otherwise the matching provider builds the typeface.
     */
    @Nullable
    public static final Typeface getSkinTypeface(Context context, String typefaceId) {
        Intrinsics.checkNotNullParameter(context, "ctx");
        File skinFile = new File(context.getString(R.string.skin_font_file_path));
        boolean hasSkinFonts = false;
        if (skinFile.exists()) {
            String[] list = skinFile.list();
            if (list != null && list.length != 0) {
                hasSkinFonts = true;
            }
        }
        // A non-empty skin font directory means skin fonts take over, so no built-in typeface is
        // returned even for a known id.
        if (hasSkinFonts) {
            return null;
        }
        boolean isNullOrEmpty = typefaceId == null || typefaceId.length() == 0;
        if (isNullOrEmpty) {
            return null;
        }
        // The id-to-provider map is rebuilt on every call; "qianhei" and "robotolight" are the
        // only ids that yield a typeface.
        Pair[] typefaceProviders = {new Pair<>("qianhei", new ChineseTypefaceProvider()), new Pair<>("robotolight", new DefaultTypefaceProvider())};
        Map hashMapOf = MapUtils.toMap(typefaceProviders);
        TypefaceProvider typefaceProvider = (TypefaceProvider) hashMapOf.get(typefaceId);
        if (typefaceProvider == null) {
            return null;
        }
        return typefaceProvider.getTypeface(context);
    }

    /**
     * Spaces are stripped, then every two characters become one byte: "0a ff" becomes {10, -1}. An
     * empty or null input gives an empty array after logging.
     */
    public static byte[] hexToBytes(String hexString) {
        if (TextUtils.isEmpty(hexString)) {
            AppLockLogger.logError("Pbkdf2EncryptUtils", "Error, hexString is empty");
            return new byte[0];
        }
        String hexStr = hexString.replaceAll(" ", "");
        // Integer division drops a trailing odd character, so "abc" yields only the byte for "ab".
        int len = hexStr.length() / 2;
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++) {
            int index = i * 2;
            // Parsing in base 16 gives 0 to 255, and the cast wraps values above 127 to negatives
            // ("ff" gives -1). A non-hex pair throws NumberFormatException, which is not caught
            // here.
            byte b = (byte) Integer.valueOf(hexStr.substring(index, index + 2), 16).intValue();
            result[i] = b;
        }
        return result;
    }

    /**
     * The log helpers all write under the single tag "DMLog" and put the caller's tag inside the
     * message as "tag:msg".
     */
    public static void logInfo(String tag, String msg) {
        String logInfo = tag + ":" + msg;
        Log.i("DMLog", logInfo);
    }
    /**
     * Sets the auto-update, Wi-Fi-only and daily-clean flags, each written with its own
     * asynchronous apply. It does not arm the alarm; scheduleAutoUpdate or rescheduleAutoUpdate
     * does that.
     */
    public static void enableSpaceAutoUpdate() {
        saveAutoUpdateFlag(true);
        SystemUtils.appContext.getSharedPreferences("space_prefence", Context.MODE_MULTI_PROCESS).edit().putBoolean("space_is_wifi_only_update", true).apply();
        SystemUtils.appContext.getSharedPreferences("space_prefence", Context.MODE_MULTI_PROCESS).edit().putBoolean("space_clean_cache_daily", true).apply();
    }
    /**
     * The receiver may be null for static methods. A null result is ambiguous: it can mean the
     * method returned null or void, or that invocation failed and was logged.
     */
    public static final Object invokeMethod(Object receiver, Method method, Object... invokeArgs) {
        if (method != null) {
            try {
                return method.invoke(receiver, Arrays.copyOf(invokeArgs, invokeArgs.length));
            } catch (IllegalAccessException e) {
                HwLog2.errorLog("ReflectUtils", LogUtil.newBuilder("invoke ").append(method.getName()).append(" but occurs IllegalAccessException!").toString());
            } catch (IllegalArgumentException e) {
                HwLog2.errorLog("ReflectUtils", LogUtil.newBuilder("invoke ").append(method.getName()).append(" but occurs IllegalArgumentException!").toString());
            } catch (InvocationTargetException e) {
                HwLog2.errorLog("ReflectUtils", LogUtil.newBuilder("invoke ").append(method.getName()).append(" but occurs InvocationTargetException!").toString());
            } catch (ExceptionInInitializerError e) {
                HwLog2.errorLog("ReflectUtils", LogUtil.newBuilder("invoke ").append(method.getName()).append(" but occurs ExceptionInInitializerError!").toString());
            } catch (Exception e) {
                HwLog2.errorLog("ReflectUtils", LogUtil.newBuilder("invoke ").append(method.getName()).append(" but occurs unknown exception!").toString());
            }
        }
        HwLog2.errorLog("ReflectUtils", "invoke method but it is null!");
        return null;
    }

    /**
     * Unlike invokeMethod, this returns the caller's errInfo when the method is null, when
     * invocation throws, or when the method returns null, so callers always get a usable default.
     */
    public static final Object invokeTelephonyMethod(@Nullable Method method, HwTelephonyManager instance, Object[] invokeArgs, Object errInfo) {
        if (method != null) {
            try {
                Object invoke = method.invoke(instance, Arrays.copyOf(invokeArgs, invokeArgs.length));
                if (invoke != null) {
                    return invoke;
                }
                return errInfo;
            } catch (IllegalAccessException e) {
                HwLog2.errorLog("ReflectUtils", LogUtil.newBuilder("invoke ").append(method.getName()).append(" but occurs IllegalAccessException!").toString());
                return errInfo;
            } catch (IllegalArgumentException e) {
                HwLog2.errorLog("ReflectUtils", LogUtil.newBuilder("invoke ").append(method.getName()).append(" but occurs IllegalArgumentException!").toString());
                return errInfo;
            } catch (InvocationTargetException e) {
                HwLog2.errorLog("ReflectUtils", LogUtil.newBuilder("invoke ").append(method.getName()).append(" but occurs InvocationTargetException!").toString());
                return errInfo;
            } catch (ExceptionInInitializerError e) {
                HwLog2.errorLog("ReflectUtils", LogUtil.newBuilder("invoke ").append(method.getName()).append(" but occurs ExceptionInInitializerError!").toString());
                return errInfo;
            } catch (Exception e) {
                HwLog2.errorLog("ReflectUtils", LogUtil.newBuilder("invoke ").append(method.getName()).append(" but occurs unknown exception!").toString());
                return errInfo;
            }
        }
        return errInfo;
    }

    /**
     * A null fragment, or one not attached to an activity, gives false because instanceof is false
     * for null.
     */
    public static boolean isInLockedAppActivity(Fragment fragment) {
        if (fragment == null) {
            return false;
        }
        return fragment.getActivity() instanceof AuthLaunchLockedAppActivity;
    }

    /** A device (node) id is usable when it is not empty. */
    public static boolean isValidDeviceId(String deviceId) {
        return !TextUtils.isEmpty(deviceId);
    }

    /**
     * Accepts any object and is true only for a String with at least one character; an Integer,
     * for example, gives false.
     */
    public static boolean isNonEmptyString(Object value) {
        return (value instanceof String) && !TextUtils.isEmpty((String) value);
    }

    public static boolean isMediaUri(@Nullable Uri uri) {
        if (uri != null && "content".equals(uri.getScheme()) && "media".equals(uri.getAuthority())) {
            return true;
        }
        return false;
    }

    /**
     * Same check as !TextUtils.isEmpty but written without the Android helper.
     */
    public static final boolean isNotEmpty(String text) {
        return text != null && text.length() > 0;
    }


    /**
     * Reads a semicolon-separated package list from secure settings and tests for an exact
     * package-name match. A null context, a missing setting or a name not in the list gives false.
     */
    public static final boolean isCloneApp(Context context, String packageName) {
        String cloneList;
        if (context == null) {
            return false;
        }
        ContentResolver contentResolver = context.getContentResolver();
        Collection collection;
        if (contentResolver != null && (cloneList = Settings.Secure.getString(contentResolver, "clone_app_list")) != null) {
            // Splitting "a.b;c.d" gives "a.b" and "c.d"; the set makes the contains check constant
            // time.
            collection = new HashSet<>(StringsKt.split(cloneList, new String[]{";"}, false, 0));
        } else {
            collection = CollectionsKt.emptyList();
        }
        return collection.contains(packageName);
    }

    /**
     * Accepts 1 to 64 ASCII letters and digits. "abc123" passes, while "abc-1", an empty string
     * and a 65-character string fail.
     */
    public static boolean isAlphanumeric(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        return text.length() <= 64 && Pattern.matches("[A-Za-z0-9]*", text);
    }

    /**
     * A null constructor gives null without logging; every invocation failure is logged by type
     * and also gives null.
     */
    public static final Object newInstanceWithArgs(@Nullable Constructor<?> constructor, Object... initArgs) {
        Intrinsics.checkNotNullParameter(initArgs, "initArgs");
        if (constructor != null) {
            try {
                return constructor.newInstance(Arrays.copyOf(initArgs, initArgs.length));
            } catch (IllegalArgumentException e) {
                HwLog2.errorLog("ReflectUtils", "newInstance occurs IllegalArgumentException.");
                return null;
            } catch (InstantiationException e) {
                HwLog2.errorLog("ReflectUtils", "newInstance occurs InstantiationException.");
                return null;
            } catch (IllegalAccessException e) {
                HwLog2.errorLog("ReflectUtils", "newInstance occurs IllegalAccessException.");
                return null;
            } catch (InvocationTargetException e) {
                HwLog2.errorLog("ReflectUtils", "newInstance occurs InvocationTargetException.");
                return null;
            } catch (Exception e) {
                HwLog2.errorLog("ReflectUtils", "newInstance occurs unknown exception.");
                return null;
            }
        }
        return null;
    }

    public void unsupportedOperation() {
        throw null;
    }

    /**
     * Builds one file entry per array element that has both "ver" and "downloadUrl", and logs and
     * skips elements missing either field. Any JSON error, or any other exception, abandons the
     * whole result and returns null.
     */
    public static final CfgParseResult parseResponse(JSONArray jSONArray) {
        HwLog2.debugLog("RainbowSDK_ProtocolCfgPoint", "parseResponseAndPost" + jSONArray);
        try {
            CfgParseResult availableFileList = new CfgParseResult();
            int length = jSONArray.length();
            for (int index = 0; index < length; index++) {
                JSONObject jSONObject = jSONArray.getJSONObject(index);
                // Only "ver" and "downloadUrl" are checked; "fileId" and "signature" are read with
                // getString, which throws JSONException when absent, so one such element makes the
                // whole parse return null.
                if (jSONObject.has("ver") && jSONObject.has("downloadUrl")) {
                    ResponseFileInfo availableFileObj = new ResponseFileInfo(jSONObject.getString("fileId"),
                            jSONObject.getString("ver"), jSONObject.getString("downloadUrl"),
                            jSONObject.getString("signature"));
                    availableFileList.files.add(availableFileObj);
                    HwLog2.infoLog("RainbowSDK_ProtocolCfgPoint", "[ResponseNum:" + length + ", curIndex:" + index + "] fileId:" + availableFileObj.fileId + ", ver:" + availableFileObj.fileVersion);
                } else {
                    HwLog2.errorLog("RainbowSDK_ProtocolCfgPoint", "error, field ver or downloadUrl does not exist, obj index=" + index);
                }
            }
            return availableFileList;
        } catch (JSONException e) {
            HwLog2.errorLog("RainbowSDK_ProtocolCfgPoint", "parseResponseAndPost error.");
            return null;
        } catch (Exception e) {
            HwLog2.errorLog("RainbowSDK_ProtocolCfgPoint", "parseResponseAndPost other error.");
            return null;
        }
    }

    /**
     * Null means failure. An empty result means the server reported nothing to update. A filled
     * result comes only from a 200 status with a non-empty array.
     */
    public static final CfgParseResult processResponse(int statusCode, String responseContent) {
        try {
            if (TextUtils.isEmpty(responseContent)) {
                HwLog2.infoLog("RainbowSDK_ProtocolCfgPoint", "response is null, return false");
                return null;
            }
            JSONArray jSONArray = new JSONArray(responseContent);
            // The array is checked before the status, so a 304 or 404 whose body is "[]" still
            // returns null, not the empty result.
            if (jSONArray.length() == 0) {
                HwLog2.infoLog("RainbowSDK_ProtocolCfgPoint", "response obj num is 0");
                return null;
            } else if (statusCode == 200) {
                HwLog2.infoLog("RainbowSDK_ProtocolCfgPoint", "Get Response STATUS_SUCCESS(200), Code:" + statusCode);
                return parseResponse(jSONArray);
            } else if (statusCode == 304 || statusCode == 404) {
                HwLog2.infoLog("RainbowSDK_ProtocolCfgPoint", "Get Response STATUS_NO_NEED_UPDATE(304)/STATUS_NODE_NOT_EXIST(404), Code:" + statusCode);
                return new CfgParseResult();
            } else {
                HwLog2.infoLog("RainbowSDK_ProtocolCfgPoint", "Get Response STATUS_PARAM_ERROR(400)/STATUS_SERVER_INNER_ERR(500), Code:" + statusCode);
                return null;
            }
        } catch (JSONException e) {
            HwLog2.errorLog("RainbowSDK_ProtocolCfgPoint", "processResponse catch json exception");
            return null;
        } catch (Exception e) {
            HwLog2.errorLog("RainbowSDK_ProtocolCfgPoint", "processResponse catch exception");
            return null;
        }
    }

    /**
     * The sRGB transfer curve from encoded value to linear light: 0.5 maps to about 0.214, and
     * values up to 0.04045 use the straight-line segment.
     */
    public static float srgbToLinear(float colorChannel) {
        return colorChannel <= 0.04045f ? colorChannel / 12.92f : (float) Math.pow((colorChannel + 0.055f) / 1.055f, 2.4f);
    }

    public static void markAppListForReload(Context context) {
        DatabaseSharePrefUtils.setBooleanPreference("applist_need_reload", true, false, context);
    }

    /**
     * Inverse of srgbToLinear; the exponent 0.41666666 is 1/2.4, so 0.214 maps back to about 0.5.
     */
    public static float linearToSrgb(float colorChannel) {
        return colorChannel <= 0.0031308f
                ? colorChannel * 12.92f
                : (float) (Math.pow(colorChannel, 0.41666666f) * 1.055f - 0.055f);
    }


    /**
     * Writes the current flag key and removes the older key if present, so after one call only the
     * current key is left for rescheduleAutoUpdate to read.
     */
    public static void saveAutoUpdateFlag(boolean autoUpdate) {
        SharedPreferences sharedPreferences = SystemUtils.appContext.getSharedPreferences("space_prefence", Context.MODE_MULTI_PROCESS);
        sharedPreferences.edit().putBoolean("space_auto_update_clean_lib", autoUpdate).apply();
        if (sharedPreferences.contains("space_is_auto_update_space_lib")) {
            sharedPreferences.edit().remove("space_is_auto_update_space_lib").apply();
        }
    }


    /**
     * Reads the whole asset in 8192-byte chunks and decodes it as UTF-8. An empty name or any
     * IOException gives an empty string, so a missing file looks the same as an empty one.
     */
    public static String readAssetText(Context context, String fileName) {
        String result;
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }
        InputStream open = null;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            open = context.getAssets().open(fileName);
            byte[] buffer = new byte[8192];
            while (true) {
                int read = open.read(buffer);
                if (read != -1) {
                    outputStream.write(buffer, 0, read);
                } else {
                    outputStream.flush();
                    result = new String(outputStream.toByteArray(), "UTF-8");
                    break;
                }
            }
        } catch (IOException unused) {
            Logger.w("c", "local config file is not exist.filename is {%s}", fileName);
            result = "";
        } finally {
            IoUtils.closeSecure(outputStream);
            IoUtils.closeSecure(open);
        }
        return result;
    }

    /**
     * Stores the context for getAppContext only; the preference and alarm helpers here keep using
     * SystemUtils.appContext.
     */
    public static void setAppContext(Context context) {
        appContext = context;
    }

    /**
     * Each argument is JSON with a "services" array, and the result is the union without
     * duplicates. Merging {"services":["a","b"]} with {"services":["b","c"]} gives a, b and c in
     * HashSet order, which may differ from the inputs.
     */
    public static String mergeServices(String oldServiceSp, String newServiceSp) throws JSONException {
        // Equal inputs return unchanged, skipping parsing and keeping the original element order.
        if (oldServiceSp.equals(newServiceSp)) {
            return oldServiceSp;
        }
        HashSet<String> set = new HashSet<>();
        if (!TextUtils.isEmpty(oldServiceSp)) {
            JSONArray services = new JSONObject(oldServiceSp).getJSONArray("services");
            for (int i = 0; i < services.length(); i++) {
                set.add(services.getString(i));
            }
        }
        if (!TextUtils.isEmpty(newServiceSp)) {
            JSONArray array = new JSONObject(newServiceSp).getJSONArray("services");
            for (int i = 0; i < array.length(); i++) {
                set.add(array.getString(i));
            }
        }
        // When both inputs are empty, the union is empty and the result is an empty string, not an
        // object with an empty array.
        String mergeServices = "";
        if (!set.isEmpty()) {
            JSONObject service = new JSONObject();
            JSONArray array = new JSONArray();
            Iterator it = set.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                array.put((String) it.next());
            }
            service.put("services", array);
            mergeServices = service.toString();
        }
        return mergeServices;
    }
    /**
     * Stores the current wall-clock time asynchronously; getSpaceLibUpdateTime reads it back, and
     * scheduleAutoUpdate uses it as the base for the next alarm.
     */
    public static void recordUpdateTime() {
        SystemUtils.appContext.getSharedPreferences("space_prefence", Context.MODE_MULTI_PROCESS).edit().putLong("space_time_update_lib", System.currentTimeMillis()).apply();
    }
    /**
     * Returns null for an empty URL or a non-HTTPS one, and a malformed URL throws. The connection
     * is configured but not yet connected, so the caller connects and reads it.
     */
    public static HttpsURLConnection openHttpsConnection(Context context, String urlPath, String serviceName) throws IOException {
        if (TextUtils.isEmpty(urlPath)) {
            return null;
        }
        URLConnection urlConnection = new URL(urlPath).openConnection();
        if (urlConnection instanceof HttpsURLConnection) {
            HttpsURLConnection httpsConnection = (HttpsURLConnection) urlConnection;
            // If the socket factory setup throws IllegalArgumentException, the failure is only
            // logged and the connection is still returned with its default TLS settings.
            try {
                httpsConnection.setSSLSocketFactory(BrainUtils.createSslSocketFactory(context));
                httpsConnection.setHostnameVerifier(new StrictHostnameVerifier());
            } catch (IllegalArgumentException unused) {
                Logger.w("URLConnectionHelper", "init https ssl socket failed.");
            }
            // Both the connect and read timeouts are 10,000 ms, ten seconds.
            httpsConnection.setConnectTimeout(10000);
            httpsConnection.setReadTimeout(10000);
            String userAgent;
            if (context == null) {
                userAgent = String.format(Locale.ROOT, "NetworkKit-grs/%s", "5.0.1.420");
            } else {
                // The package name comes from the passed context before it may be replaced by
                // ContextHolder's application context; the version name is then read for the
                // replacement's package, and stays "" if that lookup fails.
                String packageName = context.getPackageName();
                String versionName = "";
                if (ContextHolder.getAppContext() != null) {
                    context = ContextHolder.getAppContext();
                }
                PackageManager packageManager = context.getPackageManager();
                try {
                    versionName = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    Logger.w("AgentUtil", "", e);
                }
                String release = Build.VERSION.RELEASE;
                String model = Build.MODEL;
                // The header has the form "pkg/1.2 (Linux; Android 13; model) NetworkKit-grs/<sdk
                // version> svc", with "no_service_name" used when the service name is empty.
                userAgent = String.format(Locale.ROOT, "%s/%s (Linux; Android %s; %s) NetworkKit-grs/%s %s", packageName, versionName,
                        release, model, "5.0.1.420", TextUtils.isEmpty(serviceName) ? "no_service_name" : serviceName);
            }
            Logger.d("URLConnectionHelper", "request to grs server with a User-Agent header is:" + userAgent);
            httpsConnection.setRequestProperty("User-Agent", userAgent);
            return httpsConnection;
        }
        Logger.w("URLConnectionHelper", "urlConnection is not an instance of HttpsURLConnection");
        return null;
    }

    /**
     * Sized to the pair count. A repeated key keeps the later value because SparseArray.put
     * replaces the existing entry.
     */
    @NonNull
    public static final <T> SparseArray<T> toSparseArray(@NonNull Pair<Integer, ? extends T>... pairArr) {
        SparseArray<T> sparseArray = new SparseArray<>(pairArr.length);
        for (Pair<Integer, ? extends T> pair : pairArr) {
            sparseArray.put(((Number) pair.getFirst()).intValue(), pair.getSecond());
        }
        return sparseArray;
    }

    /**
     * A null value counts as expired. A time still at or after now is not expired, so a value
     * equal to the current millisecond gives false.
     */
    public static boolean isSpExpired(Long spValue) {
        boolean isExpire = true;
        if (spValue == null) {
            Logger.v("e", "Method isTimeExpire input param expireTime is null.");
            return isExpire;
        }
        try {
            long cur = System.currentTimeMillis();
            if (spValue.longValue() - cur >= 0) {
                isExpire = false;
                Logger.v("e", "isSpExpire false.");
                return isExpire;
            }
            Logger.v("e", "isSpExpire true.");
        } catch (NumberFormatException unused) {
            Logger.v("e", "isSpExpire spValue NumberFormatException.");
        }
        return isExpire;
    }

    /**
     * Int-valued twin of toSparseArray with the same later-wins rule for repeated keys.
     */
    @NonNull
    public static final SparseIntArray toSparseIntArray(@NonNull Pair<Integer, Integer>... pairArr) {
        SparseIntArray sparseArray = new SparseIntArray(pairArr.length);
        for (Pair<Integer, Integer> pair : pairArr) {
            sparseArray.put(((Number) pair.getFirst()).intValue(), ((Number) pair.getSecond()).intValue());
        }
        return sparseArray;
    }
    /**
     * Stricter than isSpExpired. With the current time at 1,000,000, a value of 1,200,000 gives
     * true and 1,400,000 gives false; null also gives true.
     */
    public static boolean isExpiringSoon(Long spValue) {
        boolean isExpire = true;
        if (spValue == null) {
            Logger.v("e", "Method isTimeWillExpire input param expireTime is null.");
            return isExpire;
        }
        try {
            long cur = System.currentTimeMillis();
            // expires within the next five minutes
            if ((spValue.longValue() - (cur + 300000L)) >= 0) {
                isExpire = false;
                Logger.v("e", "isSpExpire false.");
                return isExpire;
            }
        } catch (NumberFormatException unused) {
            Logger.v("e", "isSpExpire spValue NumberFormatException.");
        }
        return isExpire;
    }
    public static void startEvmeLixUpdate() {
        EvmeLixFeatureWrapper wrapper = EvmeLixFeatureWrapper.instance;
        HwLog2.infoLog("EvmeLixFeatureWrapper", "startUpdate but do nothing");
    }
    /**
     * Builds request headers with a device id that is generated once and then reused. It always
     * holds three entries, including "If-None-Match" mapped to null.
     */
    public static HashMap<String, String> buildRainbowHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        SharedPreferences sp = SystemUtils.appContext.getSharedPreferences("com.hihonor.systemmanager.rainbowcfg", Context.MODE_PRIVATE);
        String uuid = sp.getString("uu_id", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            // commit writes synchronously, so the new UUID is stored before the headers return and
            // later calls get the same Device-ID.
            sp.edit().putString("uu_id", uuid).commit();
        }
        headers.put("Device-ID", uuid);
        headers.put("App-ID", "com.hihonor.systemmanager");
        headers.put("If-None-Match", null);
        return headers;
    }
    /**
     * Each report helper sends one statistics event with its own fixed event id; constructParams
     * takes alternating keys and values.
     */
    public static void reportSelect(String selectValue) {
        NorleLor.statEventValues(2006, StatParams.constructParams("select", selectValue));
    }

    /**
     * Gives two lowercase hex digits per byte, so {10, -1} becomes "0aff", and a null array gives
     * "". It is the inverse of hexToBytes.
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        if (bytes == null) {
            return sb.toString();
        }
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xff turns a negative byte such as -1 into 255 before formatting, so
            // the output never has a sign or eight f digits.
            String hex = Integer.toHexString(bytes[i] & 0xff);
            if (hex.length() == 1) {
                sb.append("0");
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    public static void reportPm(String aValue, BigInteger tValue, String pm) {
        NorleLor.statEventValues(2005, StatParams.constructParams("a", aValue, "t", String.valueOf(tValue), "pm", pm));
    }

    /**
     * Arms the alarm if either the current or the older auto-update flag is set, otherwise cancels
     * it. Because scheduleAutoUpdate saves the flag and removes the older key, a single call also
     * migrates that setting.
     */
    public static void rescheduleAutoUpdate() {
        SharedPreferences sp = SystemUtils.appContext.getSharedPreferences("space_prefence", Context.MODE_MULTI_PROCESS);
        if (!sp.getBoolean("space_auto_update_clean_lib", false) && !sp.getBoolean("space_is_auto_update_space_lib", false)) {
            scheduleAutoUpdate(false);
        } else {
            scheduleAutoUpdate(true);
        }
    }

    public static void reportSelectAll(String aValue, BigInteger tValue) {
        NorleLor.statEventValues(2001, StatParams.constructParams("select", String.valueOf(tValue), "a", aValue, "pm", "ALL"));
    }

    /**
     * A null argument is ignored. IOException from close is logged, while other runtime exceptions
     * still propagate.
     */
    public static final void closeQuietly(@Nullable Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException unused) {
                HwLog2.errorLog("Closeables", "Exception");
            }
        }
    }

    public static void logWarn(String tag, String msg) {
        String log = tag + ":" + msg;
        Log.w("DMLog", log);
    }
    /**
     * Every call builds the same intent with the same action, class, package and request code 0.
     * That lets the cancel branch of scheduleAutoUpdate match the PendingIntent the repeating
     * alarm holds.
     */
    public static PendingIntent buildUpdatePendingIntent(Context context) {
        Intent intent = new Intent("com.hihonor.systemmanager.spacecleanner.autoupdate");
        intent.setClass(context, SpaceScheduleService.class);
        intent.setPackage("com.hihonor.systemmanager");
        // FLAG_UPDATE_CURRENT reuses the existing PendingIntent instead of making a new one, and
        // FLAG_IMMUTABLE is required on newer Android releases when creating a PendingIntent.
        PendingIntent service = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Intrinsics.checkNotNullExpressionValue(service, "getService(context,\n    \u2026.FLAG_IMMUTABLE\n        )");
        return service;
    }
    /**
     * The constructor flag 1 is Paint.ANTI_ALIAS_FLAG. The size is given in pixels, and the color
     * comes from a resource through SystemUtils.appContext.
     */
    public static TextPaint createTextPaint(int textSize) {
        TextPaint textPaint = new TextPaint(1);
        textPaint.setColor(SystemUtils.appContext.getResources().getColor(R.color.magic_color_text_tertiary));
        textPaint.setAntiAlias(true);
        textPaint.getTextSize();
        textPaint.setTextSize(textSize);
        return textPaint;
    }

    /**
     * Outline-only paint in a fixed gray; the width is in pixels.
     */
    public static Paint createStrokePaint(int strokeWidth) {
        Paint strokePaint = new Paint(1);
        strokePaint.setColor(SystemUtils.appContext.getResources().getColor(R.color.magic_gray_3, null));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        return strokePaint;
    }

    public static void logDebug(String tag, String msg) {
        String log = tag + ":" + msg;
        Log.d("DMLog", log);
    }
    /**
     * Falls back to SystemUtils.appContext when no context is given. The delete passes no
     * selection, so every row the URI addresses is removed; a null URI does nothing.
     */
    public static void deleteUri(Context context, Uri uri) {
        Context targetContext = context == null ? SystemUtils.appContext : context;
        ContentResolver contentResolver = targetContext.getContentResolver();
        if (contentResolver != null && uri != null) {
            contentResolver.delete(uri, (String) null, (String[]) null);
        }
    }
    /**
     * Uses a fixed factor of 2.5 and truncates toward zero: 3.3 dp gives 8.25 and then 8.
     */
    public static int dpToPx(float dp) {
        return (int) (dp * 2.5F);
    }
    /**
     * True arms a repeating alarm and false cancels it; null returns at once without saving
     * anything. Both branches act only for the owner user, and return quietly when no AlarmManager
     * is available.
     */
    public static void scheduleAutoUpdate(Boolean needStart) {
        if (needStart == null) {
            return;
        }
        Context context = SystemUtils.appContext;
        // The flag is saved before the owner check, so a non-owner call still records the choice
        // even though no alarm changes.
        saveAutoUpdateFlag(needStart);
        if (needStart) {
            if (!DeviceModeUtils.isOwnerUser()) {
                HwLog2.infoLog("CynoLinSettings", "scheduleAutoUpdate(): not owner!");
                return;
            }
            Object alarmService = context.getSystemService("alarm");
            AlarmManager alarmManager = alarmService instanceof AlarmManager ? (AlarmManager) alarmService : null;
            long lastUpdateTime = getSpaceLibUpdateTime();
            long timeNow = System.currentTimeMillis();
            // An unset time (0), or a stored time later than now, is replaced with the current
            // time. The elapsed time then starts near zero, and scheduling goes ahead.
            if (lastUpdateTime <= 0 || timeNow < lastUpdateTime) {
                recordUpdateTime();
                lastUpdateTime = getSpaceLibUpdateTime();
            }
            // When more than 432,000,000 ms have passed since the last update, the stored time is
            // reset to now and no alarm is armed on this call.
            if (timeNow - lastUpdateTime > 432000000L) {
                HwLog2.infoLog("CynoLinSettings", "the time not update have more than five year ,do not update");
                recordUpdateTime();
                return;
            }
            // three days after the last update plus up to six hours of jitter
            long firstUpdateTimestamp = (lastUpdateTime + 259200000L) + new Random().nextInt(21600000);
            // With a last update time of 1,000,000,000 the first alarm lands between 1,259,200,000
            // and 1,280,799,999 ms, because nextInt excludes its bound.
            HwLog2.infoLog("CynoLinSettings", "first time to alram is " + firstUpdateTimestamp);
            if (alarmManager == null) {
                return;
            }
            // AlarmManager.RTC is a wall-clock alarm that does not wake the device. It
            // repeats every 259,200,000 ms, which is three days.
            alarmManager.setRepeating(AlarmManager.RTC, firstUpdateTimestamp, 259200000L, buildUpdatePendingIntent(context));
            HwLog2.infoLog("CynoLinSettings", "auto update started");
            return;
        }
        // The cancel branch applies the same owner check, so only the owner user's alarm is
        // cancelled.
        if (!DeviceModeUtils.isOwnerUser()) {
            HwLog2.infoLog("CynoLinSettings", "cancelAutoUpdate(): not owner!");
            return;
        }
        Object alarmService = context.getSystemService("alarm");
        if (!(alarmService instanceof AlarmManager)) {
            alarmService = null;
        }
        AlarmManager alarmManager = (AlarmManager) alarmService;
        if (alarmManager == null) {
            return;
        }
        // cancel matches by intent identity, so the PendingIntent rebuilt here stops the alarm
        // armed in the branch above.
        alarmManager.cancel(buildUpdatePendingIntent(context));
        HwLog2.debugLog("CynoLinSettings", "auto update cancelled");
    }
    public static void logError(String tag, String msg) {
        String log = tag + ":" + msg;
        Log.e("DMLog", log);
    }
    /**
     * Blends two ARGB colors by progress. Red, green and blue are converted to linear light,
     * combined through DrawableMath.lerp, then converted back and packed. Equal colors return
     * unchanged, skipping all the math.
     */
    public static int blendColors(float progress, int start, int end) {
        if (start == end) {
            return start;
        }
        // Alpha is scaled to 0 to 1 but not passed through srgbToLinear, since only the color
        // channels use the sRGB curve.
        float startA = ((start >> 24) & 255) / 255.0f;
        float startR = srgbToLinear(((start >> 16) & 255) / 255.0f);
        float startG = srgbToLinear(((start >> 8) & 255) / 255.0f);
        float startB = srgbToLinear((start & 255) / 255.0f);
        float endR = srgbToLinear(((end >> 16) & 255) / 255.0f);
        float endG = srgbToLinear(((end >> 8) & 255) / 255.0f);
        float endB = srgbToLinear((end & 255) / 255.0f);
        float outA = DrawableMath.lerp(((end >> 24) & 255) / 255.0f, startA, progress, startA);
        float outR = DrawableMath.lerp(endR, startR, progress, startR);
        float outG = DrawableMath.lerp(endG, startG, progress, startG);
        float outB = DrawableMath.lerp(endB, startB, progress, startB);
        // Each channel is rounded back to 0 to 255 and shifted into its ARGB byte: alpha to bits
        // 24 to 31, red 16 to 23, green 8 to 15 and blue 0 to 7.
        int aInt = Math.round(outA * 255.0f) << 24;
        int rInt = (Math.round(linearToSrgb(outR) * 255.0f) << 16) | aInt;
        int gInt = rInt | (Math.round(linearToSrgb(outG) * 255.0f) << 8);
        return Math.round(linearToSrgb(outB) * 255.0f) | gInt;
    }

    /**
     * Returns "1000:<salt hex>:<hash hex>" using PBKDF2 with HMAC-SHA1 and a new random salt each
     * call, so hashing the same password twice gives different strings. An empty password or a
     * missing algorithm gives "".
     */
    public static String hashPassword(String password) {
        if (TextUtils.isEmpty(password)) {
            AppLockLogger.logError("Pbkdf2EncryptUtils", "error plaintextHash is empty");
            return "";
        }
        char[] chars = password.toCharArray();
        SecureRandom instance;
        try {
            // If the SHA1PRNG provider is missing, a default SecureRandom supplies the salt
            // instead.
            instance = SecureRandom.getInstance("SHA1PRNG");
        } catch (NoSuchAlgorithmException unused) {
            AppLockLogger.logError("Pbkdf2EncryptUtils", "getSalt NoSuchAlgorithmException");
            instance = new SecureRandom();
        }
        byte[] bytes = new byte[16];
        instance.nextBytes(bytes);
        // The salt used and stored is the UTF-8 text of Arrays.toString over the 16 random bytes,
        // such as "[3, -7, ...]", not the raw bytes. A verifier must hex-decode this text and use
        // the same bytes.
        byte[] values = Arrays.toString(bytes).getBytes(StandardCharsets.UTF_8);
        // 1000 iterations and a 256-bit key, so the hash part is 32 bytes, written as 64 hex
        // characters.
        PBEKeySpec spec = new PBEKeySpec(chars, values, 1000, 256);
        try {
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
            // The leading "1000" is the iteration count, so a verifier can read it from the stored
            // string.
            return "1000:" + CommonUtils.bytesToHex(values) + ":" + CommonUtils.bytesToHex(hash);
        } catch (NoSuchAlgorithmException unused) {
            AppLockLogger.logError("Pbkdf2EncryptUtils", "SecretKeyFactory NoSuchAlgorithmException error!");
            return "";
        } catch (InvalidKeySpecException unused) {
            AppLockLogger.logError("Pbkdf2EncryptUtils", "SecretKeyFactory InvalidKeySpecException error!");
            return "";
        }
    }



    /**
     * 604,800,000 ms is seven days.
     */
    @Override
    public long getExpireTime() {
        return 604800000L;
    }

    /**
     * Delegates unchanged to AppListUtils.interpolateValue; any AnimationException from it reaches
     * the caller.
     */
    @Override
    public Object interpolate(AnimationParam animationParam, float fraction) throws AnimationException {
        return AppListUtils.interpolateValue(animationParam, fraction);
    }

    /**
     * Sums the four policy counters over every shown startup policy bean and returns one
     * statistics entry with id 1010. Each bean's policy array must hold at least four values.
     */
    @Override
    public List<KeyValue> loadEntries(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        ArrayList<KeyValue> result = new ArrayList<>();
        AppStartupBridge.FwkBinderAccess.getShowPolicyBeans();
        ArrayList<AutoStartSetting> beans = AppStartupBridge.FwkBinderAccess.getShowPolicyBeans();
        int count = beans.size();
        int ac = 0;
        int ao = 0;
        int aw = 0;
        int bg = 0;
        // With three beans whose policies are [1,0,1,0], [0,1,1,0] and [1,1,0,1], the totals are
        // ac=2, ao=2, aw=2 and bg=1.
        for (AutoStartSetting bean : beans) {
            int[] c = bean.policy;
            ac += c[0];
            ao += c[1];
            aw += c[2];
            bg += c[3];
        }
        // mc is the count of beans not counted in ac: three beans with ac=2 give mc=1. This holds
        // only if each first counter is 0 or 1.
        int mc = count - ac;
        if (HwLog2.infoEnabled) {
            String logTag = HwLog2.logTag;
            StringBuilder builder = LogBuilder.newBuilderWithInts("smart control statistics id:1010,num: ", count, ",AC: ", ac, ",MC: ");
            builder.append(mc).append(",ao: ").append(ao).append(",aw: ").append(aw).append(",bg: ").append(bg);
            Log.i(logTag, "GalnoVioPeriodData:" + builder.toString());
        }
        String params = StatParams.constructParams("num", String.valueOf(count), "AC", String.valueOf(ac), "MC", String.valueOf(mc), "ao", String.valueOf(ao), "aw", String.valueOf(aw), "bg", String.valueOf(bg));
        Intrinsics.checkNotNullExpressionValue(params, "constructJsonParams(PARA\u2026ControlNumber.toString())");
        result.add(new KeyValue(1010, params));
        return result;
    }
    /**
     * Returns a fixed preference key name; changing it makes code that looks up this key find no
     * earlier value.
     */
    @Override
    public String getStatKey() {
        return "last_smart_control_report_date";
    }
}
