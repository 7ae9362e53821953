/*
 * A clickable text span that opens a web page chosen by its text type and the default locale.
 * onClick reads a URL from UrlConfig and fills in the locale, either through a placeholder or
 * through query parameters. It then hands the URL to startBrowser, which tries explicit browser
 * targets before falling back to a plain VIEW intent. updateDrawState draws the span in the
 * theme's link color on a transparent background with no underline, in bold except for type 4.
 */
package app.util2;

import app.helper.LogUtil;
import app.helper.SystemHelper;
import app.hw.UrlConfig;
import app.log.HwLog2;
import app.pkgmap.AppPackageRegistry;
import app.res.PackageHelper;
import app.utils.CommonHelper;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import kotlin.text.StringsKt;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

public final class PolicyLinkSpan extends ClickableSpan {

    /**
     * Lowercase country codes accepted by the contact-us link. Any other country falls back to
     * "en".
     */
    public static final Set<String> SUPPORTED_COUNTRIES = CommonHelper.setOf(new String[]{"cn", "en", "au", "de", "ru", "tr", "by", "jp", "za", "uk", "br", "my", "es", "us", "ca", "mx", "vn", "ch-en", "mm", "th"});

    public final Context context;
    public final int textType;

    public PolicyLinkSpan(Context context, int textType) {
        this.context = context;
        this.textType = textType;
    }

    /**
     * A missing key becomes the empty string, so the later replace and format calls never receive
     * null.
     */
    public static String getConfigUrl(String key) {
        String url = UrlConfig.INSTANCE.getUrl(key);
        return url == null ? "" : url;
    }

    /**
     * Compares the name against every installed package, ignoring case. The scan runs on each
     * call, and startBrowser may call it twice.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        Iterator iterator = PackageHelper.getInstalledPackages(context.getPackageManager(), PackageManager.GET_SIGNING_CERTIFICATES).iterator();
        while (iterator.hasNext()) {
            if (StringsKt.equals(packageName, ((PackageInfo) iterator.next()).packageName, true)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every occurrence of the placeholder is replaced, matched case-sensitively, by the lowercased
     * default country. For example, country "GB" turns ".../locale-placeholder/..." into
     * ".../gb/...".
     */
    public static void openLocalizedUrl(Context context, String url) {
        String country = Locale.getDefault().getCountry();
        Locale locale = Locale.ENGLISH;
        String lowerCase = country.toLowerCase(locale);
        startBrowser(context, StringsKt.replace(url, "locale-placeholder", lowerCase, false));
    }

    /**
     * The first attempt targets the registry's browser package and class when that package is
     * installed, then the stock browser activity. If neither is installed the intent stays
     * implicit. An ActivityNotFoundException from any of these leaves started false.
     */
    public static void startBrowser(Context context, String url) {
        Uri uri = Uri.parse(url);
        if (HwLog2.debugEnabled) {
            Log.i(HwLog2.logTag, "ClickSpan:startBrowser, jumpTo: " + url);
        }
        // Prefer the configured browser, then the stock browser, then any handler of the link.
        boolean started = false;
        try {
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            String openByBrowserPackage = AppPackageRegistry.getPackageByKey(12);
            String openByBrowserType = AppPackageRegistry.getPackageByKey(13);
            if (isPackageInstalled(context, openByBrowserPackage.toString())) {
                intent.setClassName(openByBrowserPackage, openByBrowserType.toString());
            } else {
                String browserPackage = "com.android.browser";
                if (isPackageInstalled(context, browserPackage)) {
                    intent.setClassName(browserPackage, "com.android.browser.BrowserActivity");
                } else {
                    HwLog2.warnLog("ClickSpan", "There is no HW browser plugins.");
                }
            }
            context.startActivity(intent);
            started = true;
        } catch (ActivityNotFoundException e) {
            HwLog2.warnLog("ClickSpan", "startHwBrowser ActivityNotFoundException.");
        }
        // The fallback builds a fresh intent with no class name, so any handler for the URI may
        // open it. A failure here is only logged.
        if (!started) {
            Intent defaultIntent = new Intent("android.intent.action.VIEW", uri);
            try {
                context.startActivity(defaultIntent);
            } catch (ActivityNotFoundException e) {
                HwLog2.warnLog("ClickSpan", "startDefaultBrowser ActivityNotFoundException.");
            }
        }
    }

    @Override
    public final void onClick(View view) {
        Context context = this.context;
        if (context == null) {
            HwLog2.errorLog("ClickSpan", "context is null.");
            return;
        }
        int type = this.textType;
        // Type 1 example: country "DE" becomes "de", which is in the set and is used. Country "FR"
        // is not in the set, so "en" is substituted.
        if (type == 1) {
            String configUrl = getConfigUrl("contactUs");
            Set<String> set = SUPPORTED_COUNTRIES;
            String country = Locale.getDefault().getCountry();
            Locale locale = Locale.ENGLISH;
            String lowerCase = country.toLowerCase(locale);
            if (set.contains(lowerCase)) {
                String currentCountry = Locale.getDefault().getCountry();
                lowerCase = currentCountry.toLowerCase(locale);
            } else {
                lowerCase = "en";
            }
            startBrowser(context, StringsKt.replace(configUrl, "locale-placeholder", lowerCase, false));
        } else if (type == 2) {
            openLocalizedUrl(context, getConfigUrl("privacyIssue"));
        } else if (type != 3 && type != 4) {
            if (type == 5) {
                openLocalizedUrl(context, getConfigUrl("avastUrl"));
            } else if (type != 12) {
                if (HwLog2.debugEnabled) {
                    Log.i(HwLog2.logTag, "ClickSpan:" + LogUtil.newBuilder("Type is not right, mTextType: ").append(this.textType).toString());
                }
            } else {
                openLocalizedUrl(context, "https://www.vendor.example/cn/privacy/feedback/");
            }
        } else {
            // The script, when present, is inserted into the language tag. For example, zh-Hans-CN
            // gives "?country=CN&language=zh-Hans-CN", and en-US with no script gives
            // "?country=US&language=en-US".
            Locale defaultLocale = Locale.getDefault();
            String script = "";
            if (!TextUtils.isEmpty(defaultLocale.getScript())) {
                HwLog2.infoLog("ClickSpan", "jumpToHWPolicy have script.");
                script = "-" + defaultLocale.getScript();
            }
            // SystemHelper.isNotOptb156 chooses between the worldwide policy key and the
            // privacyPolicy key. The appended query is the same either way.
            String policyUrl = SystemHelper.isNotOptb156() ? String.format(getConfigUrl("privacyPolicyWorldwideUrl") + "?country=%s&language=%s%s-%s", Arrays.copyOf(new Object[]{defaultLocale.getCountry(), defaultLocale.getLanguage(), script, defaultLocale.getCountry()}, 4)) : String.format(getConfigUrl("privacyPolicy") + "?country=%s&language=%s%s-%s", Arrays.copyOf(new Object[]{defaultLocale.getCountry(), defaultLocale.getLanguage(), script, defaultLocale.getCountry()}, 4));
            startBrowser(context, policyUrl);
        }
    }

    @Override
    public final void updateDrawState(TextPaint textPaint) {
        super.updateDrawState(textPaint);
        Context context = this.context;
        if (context != null) {
            if (this.textType != 4) {
                textPaint.setFakeBoldText(true);
            }
            TypedValue typedValue = new TypedValue();
            context.getTheme().resolveAttribute(android.R.attr.textColorLink, typedValue, true);
            textPaint.setColor(context.getResources().getColor(typedValue.resourceId));
            textPaint.bgColor = context.getResources().getColor(android.R.color.transparent, null);
            textPaint.setUnderlineText(false);
        }
    }
}
