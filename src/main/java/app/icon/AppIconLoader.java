/*
 * Loads an app's icon into an HwImageView through Glide, using a SimpleAppInfo as the request
 * model. The model holds the package, the user, and the current value of the shared theme counter.
 * The first valid showIcon call also registers one ThemeChangeReceiver for two theme-apply
 * broadcast actions. Each such broadcast raises SimpleAppInfo.keyFlagCounter, so any model built
 * after it is unequal to earlier ones. Both showIcon overloads and loadIcon end in request, which
 * asks Glide for a Drawable with the icon decode option and the icon disk cache strategy.
 */
package app.icon;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.hihonor.android.app.GtaPkgNameConstant;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.securitycenter.permission.library.struct.AppInfo;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import app.context2.SystemUtils;
import app.helper.LogUtil;
import app.log2.Logger2;

import imageload.DecodeOptions;

import imageload.CacheStrategies;

/**
 * 视图加载图标类
 */
public final class AppIconLoader {

    /**
     * Built by joining a fixed prefix, the vendor constant and a fixed suffix. ThemeChangeReceiver
     * compares incoming actions against this exact string, so both places must stay in step.
     */
    public static final String THEME_APPLY_ACTION = LogUtil.newBuilder("com.").append(
            GtaPkgNameConstant.GTA_PRODUCT_VENDOR_LOWER).append(
            ".android.thememanager.applytheme").toString();

    /**
     * Null means the theme receivers are not registered yet. It is set by the first showIcon call
     * that gets past the parameter check.
     */
    public static ThemeChangeReceiver receiver;

    /**
     * 展示图标
     *
     * @param hwImageView 视图
     * @param appInfo 应用信息
     */
    public static void showIcon(HwImageView hwImageView, @NonNull AppInfo appInfo) {
        // The parameter is annotated @NonNull but is still checked at runtime. On null the call
        // only logs and returns, so nothing is loaded and no receiver is registered.
        if (appInfo == null) {
            Logger2.logError("AppIconLoader", "showIcon: appInfo is null");
            return;
        }
        String pkg = appInfo.getPkgName();
        // The user id comes from the app's uid, so the icon is resolved for the profile that owns
        // that uid.
        int userId = UserHandleEx.getUserId(appInfo.getAppUid());
        showIcon(userId, hwImageView, pkg);
    }

    /**
     * 展示应用图标
     *
     * @param userId 用户id
     * @param imageView UI控件对象
     * @param pkgName 包名
     */
    public static void showIcon(int userId, HwImageView imageView, String pkgName) {
        // A null view or an empty package name returns early, before the receivers are registered.
        if (imageView == null || TextUtils.isEmpty(pkgName)) {
            Logger2.logError("AppIconLoader", "showIcon: params is invalid");
            return;
        }
        // keyFlag is a snapshot of the counter taken now. If a theme broadcast arrives later, a
        // new request gets a different keyFlag. For example, a model built at counter 0 is not
        // equal to one built at counter 1. The local icon path is always empty here.
        SimpleAppInfo simpleAppInfo = new SimpleAppInfo(pkgName, userId,
                SimpleAppInfo.keyFlagCounter, "");

        // Registration happens once, on the application context. The same receiver instance serves
        // both action filters. The null check is what keeps it from being registered again on
        // later calls.
        if (receiver == null) {
            receiver = new ThemeChangeReceiver();
            final Context context = SystemUtils.application;
            IntentFilter filter = new IntentFilter(THEME_APPLY_ACTION);
            // RECEIVER_EXPORTED lets broadcasts sent by other apps, such as a theme manager, reach
            // this receiver.
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
            filter = new IntentFilter("com.hihonor.android.thememanager.applytheme");
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        }

        // Any exception from Glide.with or from building the request is logged and swallowed. The
        // view then keeps whatever image it already shows.
        try {
            RequestManager requestManager = Glide.with(imageView);
            request(requestManager, simpleAppInfo, imageView);
        } catch (Exception e) {
            Logger2.logError("AppIconLoader", "showIconInner Glide load icon failed. ");
        }
    }

    /**
     * showIcon under the name other screens call.
     */
    public static void loadIcon(int userId, HwImageView imageView, String pkgName) {
        showIcon(userId, imageView, pkgName);
    }

    /**
     * Glide keys its caches on the model, so SimpleAppInfo's equals and hashCode decide whether a
     * cached icon is reused. Memory caching is left on, and the keyFlag change after a theme
     * broadcast is what yields a fresh key.
     */
    private static void request(RequestManager requestManager,
            SimpleAppInfo simpleAppInfo, HwImageView imageView) {
        requestManager.as(Drawable.class)
                .load(simpleAppInfo)
                .set(DecodeOptions.ICON_OPTION, Boolean.TRUE)
                .diskCacheStrategy(CacheStrategies.ICON_STRATEGY)
                .skipMemoryCache(false)
                .into(imageView);
    }
}
