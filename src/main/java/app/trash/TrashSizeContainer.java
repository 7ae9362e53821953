/*
 * Caches per-package trash sizes in a concurrent map and mirrors each write to a content provider
 * through ContentResolver.call, keyed by package name. getTrashSize prefers the map and falls back
 * to the provider, returning 0 when neither has a size. getInstance returns one shared instance.
 */
package app.trash;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import app.context2.SystemUtils;
import app.helper.LogBuilder;
import app.log.HwLog2;
import java.util.concurrent.ConcurrentHashMap;
import welberia.WelbeRiaClient;

/**
 * TrashSizeContainer
 * 获取app可清理空间大小
 *
 */
public final class TrashSizeContainer {
    /**
     * Keyed by package name; ConcurrentHashMap rejects null keys and values, so a null name throws
     * before the provider is reached.
     */
    public final ConcurrentHashMap<String, Long> trashSizes = new ConcurrentHashMap<>();

    public final void putTrashSize(String packageName, long size) {
        Boolean value = null;
        boolean saved;
        // The local map is updated first, so getTrashSize returns this size even when the provider
        // write below fails.
        this.trashSizes.put(packageName, Long.valueOf(size));
        Context context = SystemUtils.appContext;
        Uri uri = WelbeRiaClient.contentUri;
        if (context != null) {
            ContentResolver resolver = context.getContentResolver();
            if (resolver != null) {
                try {
                    Uri contentUri = WelbeRiaClient.contentUri;
                    Bundle bundle = new Bundle();
                    // The size travels in the extras under the package name, which is also the
                    // call argument.
                    bundle.putLong(packageName, size);
                    Bundle call = resolver.call(contentUri, "method_putvalue_long", packageName, bundle);
                    // A null reply, like a caught exception, leaves value null and is logged as
                    // not saved; a reply without key_result reads as false.
                    value = call != null ? Boolean.valueOf(call.getBoolean("key_result", false)) : null;
                } catch (IllegalStateException e) {
                    HwLog2.errorLog("WelbeRia", "perform action but occurs illegal state exception with extra msg: put long");
                } catch (IllegalArgumentException e) {
                    HwLog2.errorLog("WelbeRia", "perform action but occurs illegal argument exception with extra msg: put long");
                } catch (Exception e) {
                    HwLog2.errorLog("WelbeRia", "perform action but occurs unknown exception with extra msg: put long");
                }
                if (value != null) {
                    saved = value.booleanValue();
                    LogBuilder.logBoolean("addTrashSize,putValueLong:", saved, "TrashSizeContainer");
                    return;
                }
                saved = false;
                LogBuilder.logBoolean("addTrashSize,putValueLong:", saved, "TrashSizeContainer");
                return;
            }
            saved = false;
            LogBuilder.logBoolean("addTrashSize,putValueLong:", saved, "TrashSizeContainer");
            return;
        }
        saved = false;
        LogBuilder.logBoolean("addTrashSize,putValueLong:", saved, "TrashSizeContainer");
    }

    public final long getTrashSize(String pkgName) {
        Long value = null;
        // A cached size wins without touching the provider.
        Long cachedSize = this.trashSizes.get(pkgName);
        if (cachedSize != null) {
            return cachedSize.longValue();
        }
        Context context = SystemUtils.appContext;
        Uri uri = WelbeRiaClient.contentUri;
        long size = 0;
        if (context != null) {
            ContentResolver resolver = context.getContentResolver();
            if (resolver != null) {
                try {
                    Bundle call = resolver.call(WelbeRiaClient.contentUri, "method_getvalue_long", pkgName, null);
                    // A reply without the key gives 0. The fetched value is not stored in the map,
                    // so each miss queries the provider again.
                    value = call != null ? Long.valueOf(call.getLong(pkgName, 0)) : null;
                } catch (IllegalStateException e) {
                    HwLog2.errorLog("WelbeRia", "perform action but occurs illegal state exception with extra msg: get long");
                } catch (IllegalArgumentException e) {
                    HwLog2.errorLog("WelbeRia", "perform action but occurs illegal argument exception with extra msg: get long");
                } catch (Exception e) {
                    HwLog2.errorLog("WelbeRia", "perform action but occurs unknown exception with extra msg: get long");
                }
                if (value != null) {
                    size = value.longValue();
                }
            }
        }

        // Stays 0 when there is no context or resolver, the call fails, or the reply is null.
        return size;
    }

    /**
     * The JVM initializes this holder, and so creates INSTANCE once, on the first getInstance
     * call.
     */
    public static final class Holder {

        public static final TrashSizeContainer INSTANCE = new TrashSizeContainer();
    }

    public static final TrashSizeContainer getInstance() {
        return Holder.INSTANCE;
    }
}
