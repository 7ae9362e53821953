/*
 * Stores app entries in the content provider table at ApkSqliteHelper.CONTENT_URI and reads them
 * back. Each package gets one row holding its name, label, icon and launch component as text. On
 * the write path, insertApkInfoList and updateApkInfo pass each AppInfo2 icon through
 * drawableToBitmap and then bitmapToBase64, and flatten its component name. On the read path,
 * cursorToApkInfo decodes the icon and unflattens the component. insertApkInfoList replaces the
 * whole table, while updateApkInfo and deleteApkInfo act on one package. Every method is static
 * and uses the application context held by SystemUtils.
 */
package apkinfo;

import android.content.ComponentName;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.text.TextUtils;
import android.util.Base64;

import app.context2.SystemUtils;
import app.log2.Logger2;
import app.check.ProfileUtils;
import app.hideapp.bean.AppInfo2;
import app.log.HwLog2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public final class ApkInfoUtils {
    private static final String TAG = "ApkInfoProvider";

    /**
     * Encodes the bitmap as lossless PNG, where the quality argument of 100 has no effect, and
     * then as Base64 with default flags, which wrap lines. Returns an empty string for a null
     * bitmap or when closing the stream throws.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        } else {
            try (ByteArrayOutputStream stream = new ByteArrayOutputStream()) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                byte[] bytes = stream.toByteArray();
                return Base64.encodeToString(bytes, Base64.DEFAULT);
            } catch (IOException e) {
                Logger2.logError(TAG, "bitmap2StrByBase64, IOException");
                return "";
            }
        }
    }

    /**
     * A null or empty package name does nothing; otherwise every row whose package_name equals it
     * is deleted through the provider.
     */
    public static void deleteApkInfo(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        var cr = SystemUtils.appContext.getContentResolver();
        cr.delete(ApkSqliteHelper.CONTENT_URI, "package_name = ?", new String[]{packageName});
        HwLog2.infoLog(TAG, "delete ApkInfo packageName =" + packageName);
    }

    /**
     * Draws the drawable at its intrinsic size into a new ARGB_8888 bitmap. A drawable with no
     * intrinsic size reports -1, so createBitmap throws IllegalArgumentException and this returns
     * null. bitmapToBase64 then turns that null into an empty icon string.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }

        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap bitMap;
        try {
            bitMap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitMap);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
        } catch (IllegalArgumentException e) {
            Logger2.logError(TAG, "drawable2Bitmap, IllegalArgumentException");
            return null;
        }

        return bitMap;
    }

    /**
     * Builds an AppInfo2 from the row the cursor is positioned on; a missing column makes
     * getColumnIndexOrThrow throw outside the try. Enabled and hidden are fixed to true and false
     * because the table stores neither.
     */
    public static AppInfo2 cursorToApkInfo(Cursor c) {
        AppInfo2 apkInfo = new AppInfo2();
        apkInfo.packageName =
                c.getString(c.getColumnIndexOrThrow(ApkSqliteHelper.ApkInfoColumn.PACKAGE_NAME.getValue()));
        apkInfo.appName = c.getString(c.getColumnIndexOrThrow(ApkSqliteHelper.ApkInfoColumn.APP_NAME.getValue()));
        apkInfo.enabled = true;
        apkInfo.hidden = false;
        var componentNameStr =
                c.getString(c.getColumnIndexOrThrow(ApkSqliteHelper.ApkInfoColumn.COMPONENT_NAME.getValue()));
        // An empty stored component, which is written when an entry had none, leaves componentName
        // unset.
        if (!TextUtils.isEmpty(componentNameStr)) {
            apkInfo.componentName = ComponentName.unflattenFromString(componentNameStr);
        }

        var iconStr = c.getString(c.getColumnIndexOrThrow(ApkSqliteHelper.ApkInfoColumn.ICON.getValue()));

        try {
            // Strips an optional data-URI prefix. The MIME decoder then skips the line breaks that
            // Base64.DEFAULT inserted in bitmapToBase64.
            String real = iconStr.replace("data:image/png;base64,", "");
            byte[] iconBytes = java.util.Base64.getMimeDecoder().decode(real);
            Bitmap bitmap = BitmapFactory.decodeByteArray(iconBytes, 0, iconBytes.length);
            apkInfo.icon = Icon.createWithBitmap(bitmap).loadDrawable(SystemUtils.appContext);
        } catch (IllegalArgumentException e) {
            // A failed icon decode is only logged, and the entry is returned without an icon.
            Logger2.logError(TAG, "icon error");
        }
        return apkInfo;
    }

    /**
     * Deletes all rows first, since a null selection matches every row. One row is then inserted
     * per non-null entry, so an empty list leaves the table empty.
     */
    public static void insertApkInfoList(ArrayList<AppInfo2> appInfoList) {
        Logger2.logInfo(TAG, "insertApkInfo");
        var cr = SystemUtils.appContext.getContentResolver();
        var deleteApkInfoResult = cr.delete(ApkSqliteHelper.CONTENT_URI, null, null);
        ProfileUtils.logKeyValue("deleteAllApkInfo count =", deleteApkInfoResult, TAG);

        for (var i = 0; i < appInfoList.size(); i++) {
            var appInfo = appInfoList.get(i);
            if (appInfo == null) {
                continue;
            }

            ContentValues values = new ContentValues();
            var packageName = appInfo.getPackageName();
            values.put(ApkSqliteHelper.ApkInfoColumn.PACKAGE_NAME.getValue(), packageName);

            var appName = appInfo.getLabel().toString();
            values.put(ApkSqliteHelper.ApkInfoColumn.APP_NAME.getValue(), appName);

            var bitmap = drawableToBitmap(appInfo.icon);
            var iconStr = bitmapToBase64(bitmap);

            values.put(ApkSqliteHelper.ApkInfoColumn.ICON.getValue(), iconStr);

            // The component from activityInfo takes precedence over componentName. With neither,
            // an empty string is stored, which cursorToApkInfo reads back as no component.
            // flattenToShortString produces a form that unflattenFromString parses.
            var componentName = appInfo.activityInfo != null
                    ? appInfo.activityInfo.getComponentName()
                    : appInfo.componentName;
            var componentNameStr = componentName != null ? componentName.flattenToShortString() : "";
            values.put(ApkSqliteHelper.ApkInfoColumn.COMPONENT_NAME.getValue(), componentNameStr);

            cr.insert(ApkSqliteHelper.CONTENT_URI, values);
        }
    }

    /**
     * Rebuilds every column from the given entry the same way insertApkInfoList does, and writes
     * it as an update with the package name as the only selection argument.
     */
    public static void updateApkInfo(AppInfo2 newApkInfo) {
        var cr = SystemUtils.appContext.getContentResolver();
        ContentValues values = new ContentValues();
        var packageName = newApkInfo.getPackageName();
        values.put(ApkSqliteHelper.ApkInfoColumn.PACKAGE_NAME.getValue(), packageName);

        var appName = newApkInfo.getLabel().toString();
        values.put(ApkSqliteHelper.ApkInfoColumn.APP_NAME.getValue(), appName);

        var bitmap = drawableToBitmap(newApkInfo.icon);
        var iconStr = bitmapToBase64(bitmap);

        values.put(ApkSqliteHelper.ApkInfoColumn.ICON.getValue(), iconStr);
        var componentName = newApkInfo.activityInfo != null
                ? newApkInfo.activityInfo.getComponentName()
                : newApkInfo.componentName;
        var componentNameStr = componentName != null ? componentName.flattenToShortString() : "";
        values.put(ApkSqliteHelper.ApkInfoColumn.COMPONENT_NAME.getValue(), componentNameStr);

        String selection = ApkSqliteHelper.ApkInfoColumn.PACKAGE_NAME + " = ?";
        cr.update(ApkSqliteHelper.CONTENT_URI, values, selection,
                new String[]{newApkInfo.getPackageName()});
    }
}
