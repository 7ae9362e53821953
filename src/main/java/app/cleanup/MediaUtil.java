/*
 * Opens a media file in an external viewer and exposes the external-volume MediaStore content URIs
 * for files, video, images and audio. Every failure path shows the same not-exists toast with the
 * path in it. That toast uses the application context rather than the caller's.
 */
package app.cleanup;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import app.context2.SystemUtils;
import app.log.HwLog2;
import app.toast.ToastUtils;

import com.hihonor.systemmanager.R;

import java.io.File;

public final class MediaUtil {

    public static final Uri filesUri = MediaStore.Files.getContentUri("external");

    public static final Uri videoUri = MediaStore.Video.Media.getContentUri("external");

    public static final Uri imagesUri = MediaStore.Images.Media.getContentUri("external");

    public static final Uri audioUri = MediaStore.Audio.Media.getContentUri("external");

    public static void viewMediaFile(Context context, String path) {
        Intent fileIntent;
        Context tipContext;
        String message;
        // A null context or an empty path skips the existence check; the toast still formats the
        // path, which may be null.
        if (TextUtils.isEmpty(path) || context == null) {
            HwLog2.infoLog("MediaUtil", "view media file, arg is wrong");
            tipContext = SystemUtils.appContext;
            message = SystemUtils.getStringFormatted(R.string.space_clean_photo_not_exits_tip, path);
        } else if (!new File(path).exists()) {
            HwLog2.infoLog("MediaUtil", "view media file, file is null");
            tipContext = SystemUtils.appContext;
            message = SystemUtils.getStringFormatted(R.string.space_clean_photo_not_exits_tip, path);
        } else {
            fileIntent = FileUtil.buildViewFileIntent(context, path, "video/*");
            if (fileIntent != null) {
                if (!(context instanceof Activity)) {
                    // Needed when starting from a non-activity context.
                    fileIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                try {
                    context.startActivity(fileIntent);
                } catch (ActivityNotFoundException e) {
                    HwLog2.infoLog("MediaUtil", "view media file, exception");
                    ToastUtils.showText(SystemUtils.appContext, SystemUtils.getStringFormatted(R.string.space_clean_photo_not_exits_tip, path));
                }
                return;
            } else {
                HwLog2.infoLog("MediaUtil", "view media file, intent is null");
                tipContext = SystemUtils.appContext;
                message = SystemUtils.getStringFormatted(R.string.space_clean_photo_not_exits_tip, path);
            }
        }
        // Reached only from the three failure branches above, each of which sets both tipContext
        // and message.
        ToastUtils.showText(tipContext, message);
    }
}
