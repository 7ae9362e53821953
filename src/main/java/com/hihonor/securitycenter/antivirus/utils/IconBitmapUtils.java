package com.hihonor.securitycenter.antivirus.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.hihonor.systemmanager.R;

import java.util.Optional;

public class IconBitmapUtils {
    private static final String TAG = "IconBitmapUtils";

    // Minimum alpha value for a pixel to count as visible.
    private static final int VALID_TRANSPARENCY = 40;
    // Shift that moves the alpha channel of an ARGB pixel to the lowest byte.
    private static final int NUM_24 = 24;

    private static boolean checkTransparency(int pixels) {
        // Unsigned shift keeps alpha in 0..255, e.g. 0x80FFFFFF >>> 24 = 128 (visible), where >>
        // would give -128.
        return (pixels >>> NUM_24) >= VALID_TRANSPARENCY;
    }

    private static int getValidLeft(int[] pixels, int width, int height) {
        int leftH;
        if ((height % 2) == 0) { // even
            // Start row for pairing each row j with its mirror height-1-j, working outward from
            // the middle. Height 4 gives 1 (rows 1/2, then 0/3); height 5 gives 2 (row 2 with
            // itself, then 1/3, 0/4).
            leftH = (height / 2) - 1;
        } else { // odd
            leftH = height / 2;
        }
        // Columns left to right. Returns the first column holding a visible pixel, or width if
        // none, so a blank bitmap fails left < right.
        for (int i = 0; i < width; i++) {
            for (int j = leftH; j >= 0; j--) {
                if ((checkTransparency((pixels[(j * width) + i])))
                        || (checkTransparency(pixels[(((height - 1) - j) * width) + i]))) {
                    return i;
                }
            }
        }
        return width;
    }

    private static int getValidRight(int[] pixels, int width, int height) {
        int rightH;
        if ((height % 2) == 0) { // even
            rightH = (height / 2) - 1;
        } else { // odd
            rightH = height / 2;
        }
        for (int i = width - 1; i >= 0; i--) {
            for (int j = rightH; j >= 0; j--) {
                if ((checkTransparency((pixels[(j * width) + i])))
                        || (checkTransparency(pixels[(((height - 1) - j) * width) + i]))) {
                    return i;
                }
            }
        }
        // With no visible pixel, 0 is returned so getIconInfo sees left >= right.
        return 0;
    }

    private static int getValidTop(int[] pixels, int width, int height) {
        int topW;
        if ((width % 2) == 0) { // even
            topW = (width / 2) - 1;
        } else { // odd
            topW = width / 2;
        }
        // Rows top to bottom, pairing column j with its mirror. Returns height if no row is
        // visible.
        for (int i = 0; i < height; i++) {
            for (int j = topW; j >= 0; j--) {
                if ((checkTransparency((pixels[(i * width) + j])))
                        || (checkTransparency(pixels[(i * width) + ((width - 1) - j)]))) {
                    return i;
                }
            }
        }
        return height;
    }

    private static int getValidBottom(int[] pixels, int width, int height) {
        int bottomW;
        if ((width % 2) == 0) { // even
            bottomW = (width / 2) - 1;
        } else { // odd
            bottomW = width / 2;
        }
        for (int i = height - 1; i >= 0; i--) {
            for (int j = bottomW; j >= 0; j--) {
                if ((checkTransparency((pixels[(i * width) + j])))
                        || (checkTransparency(pixels[(i * width) + ((width - 1) - j)]))) {
                    return i;
                }
            }
        }
        // With no visible pixel, 0 is returned so getIconInfo sees top >= bottom.
        return 0;
    }

    /**
     * 获取Icon的信息，返回Icon的四个边界信息
     *
     * @param bmp Bitmap格式的icon图
     * @return 返回一个Rect() obj e.g. [left, top, right, bottom]，无有效边界时返回null
     */
    private static Rect getIconInfo(Bitmap bmp) {
        if (bmp == null) {
            HwLog.error(TAG, "The given bitmap is null");
            return null;
        }
        int width = bmp.getWidth();
        int height = bmp.getHeight();

        //根据width和height的大小生成数组, 获取Icon的像素数组
        int[] pixels = new int[width * height];
        // Stride equals width, so pixel (x, y) sits at y * width + x, as the edge scans assume.
        bmp.getPixels(pixels, 0, width, 0, 0, width, height);

        int top = getValidTop(pixels, width, height);
        int bottom = getValidBottom(pixels, width, height);
        int left = getValidLeft(pixels, width, height);
        int right = getValidRight(pixels, width, height);
        // Equal edges also return null, so a visible area one column or one row wide counts as
        // transparent.
        if (left >= right || top >= bottom) {
            return null;
        }
        return new Rect(left, top, right, bottom);
    }

    /**
     * 识别给定的icon是否完全透明
     *
     * @param drawable 需要识别的icon
     * @return 如果完全透明返回TRUE，反之返回FALSE
     */
    private static boolean isIconTransparent(Drawable drawable) {
        if (drawable == null) { // edge parameter
            HwLog.error(TAG, "get a null Drawable subject!");
            return false;
        }

        // parsing each type of Drawable obj.
        if (drawable instanceof BitmapDrawable) {
            Rect rect = new Rect(0, 0, 0, 0);
            BitmapDrawable secDrawable = (BitmapDrawable) drawable;
            rect = getIconInfo(secDrawable.getBitmap());
            if (rect == null) {
                // There is no any border constants, means it is a transparent icon
                HwLog.debug(TAG, "" + "null rect, a transparent drawable icon!");
                return true;
            } else if (rect.width() <= 0 && rect.height() <= 0) {
                //rectangular border confusion, means it is a transparent icon
                return true;
            }
        } else if (drawable instanceof AdaptiveIconDrawable) {
            AdaptiveIconDrawable adaptiveIconDrawable =
                    (AdaptiveIconDrawable) drawable;
            Drawable background = adaptiveIconDrawable.getBackground();
            Drawable foreground = adaptiveIconDrawable.getForeground();
            // Only each layer's drawable alpha is checked, not its pixels.
            if ((background.getAlpha() == 0) && (foreground.getAlpha() == 0)) {
                // background and foreground both transparent, means it is a transparent icon
                return true;
            }
        } else {
            // For other drawable types only the overall alpha decides.
            if (drawable.getAlpha() == 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * Get the Mali icon of risk
     * @param context context
     * @param drawable app icon
     * @return hide icon or app icon
     */
    public static Optional<Drawable> getAnonymousIcon(Context context, Drawable drawable) {
        if (context == null) {
            // Without a context no substitute can be loaded. A null drawable yields an empty
            // Optional.
            return   Optional.ofNullable(drawable);
        }
        // A null drawable counts as not transparent, so the empty Optional from ofNullable is
        // returned.
        if (isIconTransparent(drawable)) {
           HwLog.info(TAG, "getanonymousicon is icon transparent");
           return    Optional.ofNullable(context.getDrawable(R.drawable.icon_anonymous));
        } else {
            return   Optional.ofNullable(drawable);
        }
    }

    /**
     * Get the hide app name of risk
     * @param context context
     * @param appName app name
     * @param packageName packageName
     * @param drawable app icon
     * @return hide app name or app name
     */
    public static String getAnonymousLabel(Context context, String appName, String packageName, Drawable drawable) {
        if (context == null) {
            return appName;
        }
        // Replaced only when the icon is transparent and there is no name; a transparent icon
        // keeps its non-empty name.
        if (isIconTransparent(drawable) && TextUtils.isEmpty(appName)) {
            return context.getString(R.string.anonymous_app);
        } else {
            return appName;
        }
    }
}
