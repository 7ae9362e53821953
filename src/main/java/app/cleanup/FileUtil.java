/*
 * Static file helpers: recursive deletion, stat-based size, time and existence lookups that log
 * and return 0 or false on failure, and name and size formatting. There are also two intent
 * builders. findFileManagerIntent resolves a file manager package and activity class.
 * buildViewFileIntent first looks the path up in the media store and falls back to a FileProvider
 * uri from FileUriSupplier only when that lookup finds nothing. It then returns a VIEW intent only
 * if some activity can handle that uri and mime type.
 */
package app.cleanup;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.SQLException;
import android.net.Uri;
import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;
import android.text.TextUtils;
import android.text.format.Formatter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.context2.SystemUtils;
import app.log.HwLog2;
import app.pkgmap.PackageLabelRegistry;
import app.res.PackageHelper;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

public final class FileUtil {
    /**
     * Deletes the children before the directory itself, because a directory can be removed only
     * once it is empty. Failures are logged, never thrown, so callers cannot tell whether anything
     * remained.
     */
    public static void deleteRecursively(final File file) {

        final String message;

        if (file == null) {
            message = "deleteFileInner: file is null";
        } else if (!file.exists()) {
            message = "deleteFileInner: file dose not exist.";
        } else {

            if (file.isDirectory()) {

                // listFiles returns null on an I/O error. The children are then skipped, and the
                // delete below still runs, failing if entries remain.
                final File [] files = file.listFiles();

                if (files != null) {
                    for (final File child : files) {
                        deleteRecursively(child);
                    }
                }

                if (file.delete()) {
                    return;
                }

                HwLog2.infoLog("FileUtil", "delete self failed!, path:");

            } else if (file.delete()) {
                return;
            } else {
                HwLog2.infoLog("FileUtil", "delete file failed!, path:");
            }
            return;

        }
        // Reached only for a null or missing file; an existing file always returns above, whether
        // or not its deletion succeeded.
        HwLog2.warnLog("FileUtil", message);
    }

    @NonNull
    public static Optional<Intent> findFileManagerIntent() {
        final Intent intent = new Intent();
        final ProviderInfo resolveContentProvider = SystemUtils.appContext.getPackageManager().resolveContentProvider("hfilemanager", 0);
        Optional<String> packageName;
        // A provider with an empty package name is treated the same as no provider at all.
        if (resolveContentProvider == null  || TextUtils.isEmpty(resolveContentProvider.packageName)) {
            packageName = Optional.empty();
        } else {
            packageName = Optional.of(resolveContentProvider.packageName);
        }

        String managerPackage;
        String managerClass;

        if (packageName.isPresent()) {

            managerPackage = packageName.get();
            HwLog2.infoLog("FileUtil", "got file manager name: " + managerPackage);
            // One known package gets a fixed activity class; any other resolved package takes its
            // class from registry key 23, the same key the fallback branch uses.
            if (managerPackage.equals("com.hihonor.filemanager")) {
                managerClass = "com.hihonor.honorcloud.filemanager.FileManager";
            } else {
                final String labelByKey = PackageLabelRegistry.getLabelByKey(23);
                managerClass = (labelByKey.isEmpty() ? "" : labelByKey);
            }

        } else {
            // With no provider, both package and class come from the registry, under keys 20 and
            // 23.
            managerPackage = PackageLabelRegistry.getLabelByKey(20);
            if (managerPackage.isEmpty()) {
                managerPackage = "";
            }

            final String defaultClass = PackageLabelRegistry.getLabelByKey(23);
            managerClass = (defaultClass.isEmpty() ? "" : defaultClass);
        }

        if (!TextUtils.isEmpty(managerPackage) && !TextUtils.isEmpty(managerClass)) {
            intent.setPackage(managerPackage);
            intent.setClassName(managerPackage, managerClass);
            final String ownPackageName = SystemUtils.appContext.getPackageName();
            HwLog2.infoLog("FileUtil", "enter to file manager: package name: " + ownPackageName);
            intent.putExtra("enter_from", ownPackageName);
            // NEW_TASK lets the intent be started from a non-activity context. CLEAR_TOP removes
            // activities above an existing instance of the target in its task instead of stacking
            // another copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            return Optional.of(intent);
        }
        return Optional.empty();
    }

    @NonNull
    public static String getFileName(@Nullable final String original) {
        if (original == null || original.isEmpty()) {
            HwLog2.errorLog("FileUtil", "get file name but path is null or empty!");
            return "";
        }
        final int lastIndex = original.lastIndexOf(File.separatorChar);
        String fileName = original;
        if (lastIndex >= 0) {
            fileName = original.substring(lastIndex + 1, original.length());
        }
        return fileName;
    }

    public static String formatFileSize(final long size) {
        // Upper-cases with a fixed English locale, so the result does not depend on the device
        // locale; a unit such as kB becomes KB.
        return Formatter.formatFileSize(SystemUtils.appContext, size).toUpperCase(Locale.ENGLISH);
    }

    /**
     * Returns the access time in milliseconds: stat gives whole seconds, so 5 becomes 5000. Any
     * failure logs which kind of exception occurred and returns 0, which callers cannot tell apart
     * from a real zero timestamp.
     */
    public static long getLastAccessTime(final String path) {
        String errorMessage = "getLastAccess(): Error!";
        try {
            final long st_atime = Os.stat(path).st_atime;
            return st_atime * 1000L;
        }
        catch (ErrnoException ex) {
            errorMessage = "getLastAccess(): ErrnoException!";
        }
        catch (Exception ex) {
            errorMessage = "getLastAccess(): Exception!";
        } catch (Error ignored) {}

        HwLog2.errorLog("FileUtil", errorMessage);
        return 0L;
    }

    @TargetApi(21)
    public static long getLastModifiedTime(final String path) {
        String errorMessage = "getLastModified() Error!";
        try {
            final long st_mtime = Os.stat(path).st_mtime;
            return st_mtime * 1000L;
        } catch (ErrnoException ex) {
            errorMessage = "getLastModified() ErrnoException!";
        } catch (Exception ex) {
            errorMessage = "getLastModified() Exception!";
        } catch (Error ignored){}

        HwLog2.errorLog("FileUtil", errorMessage);
        return 0L;
    }

    /**
     * Returns st_size in bytes; a failed stat returns 0, the same value an empty file gives.
     */
    public static long getFileSize(final String pathname) {
        String errorMessage = "getSingleFileSize error, unknown exception!";
        try {
            return Os.stat(pathname).st_size;
        } catch (ErrnoException ex) {
            errorMessage = "getSingleFileSize error, ErrnoException!";
        } catch (Exception ignored) {}
        HwLog2.errorLog("FileUtil", errorMessage);
        return 0L;
    }

    /**
     * Any ErrnoException or other exception from the access call is logged and reported as false.
     */
    public static boolean fileExists(final String path) {
        String errorMessage = "isExisted() error, Exception!";
        try {
            return Os.access(path, OsConstants.F_OK);
        }
        catch (ErrnoException ex) {
            errorMessage = "isExisted() error, ErrnoException!";
        } catch (Exception ignored) {
        }
        HwLog2.errorLog("FileUtil", errorMessage);
        return false;
    }

    /**
     * Returns null if an argument is null, the file is missing, or no activity matches the chosen
     * uri and mime type. Otherwise returns a new-task VIEW intent carrying a media store content
     * uri when the path is indexed there, or else a FileProvider uri.
     */
    public static Intent buildViewFileIntent(final Context context, final String path, final String mimeType) {
        if (context == null || path == null || mimeType == null) {
            HwLog2.errorLog("FileUtil", "openReceivedFile():fileName ==null, or mMimeType == null");
            return null;
        }
        final File file = new File(path);
        if (!file.exists()) {
            HwLog2.warnLog("FileUtil", "openReceivedFile(): file dose not exist.");
            return null;
        }
        if (Uri.parse(path).getScheme() == null) {
            Uri.fromFile(new File(path));
        }
        boolean canHandle = true;
        Intent viewIntent;

        // Look the file up in the media store; falls back to a FileProvider uri below
        Optional<Uri> mediaUri;
        if (TextUtils.isEmpty(path)) {
            HwLog2.warnLog("MediaUtil", "file path is null");
            mediaUri = Optional.empty();
        } else {
            final Context appContext = SystemUtils.appContext;
            if (appContext != null) {
                // Files the mime helper reports as APK are never looked up in the media store, so
                // they always get a FileProvider uri.
                if ("application/vnd.android.package-archive".equals(MimeTypeHelper.getInstance().getMimeType(path))) {
                    HwLog2.infoLog("MediaUtil", "file type is apk.");
                    mediaUri = Optional.empty();
                } else {
                    final String[] projection = {"_id", "media_type"};
                    final String[] selectionArgs = {path};
                    mediaUri = Optional.empty();
                    final ContentResolver contentResolver = appContext.getContentResolver();
                    // Matches rows whose _data column equals the path exactly and reads only the
                    // first one. Try-with-resources closes the cursor even when reading throws.
                    try (Cursor cursor = contentResolver.query(MediaUtil.filesUri, projection, "_data = ?", selectionArgs, null)) {
                        if (cursor != null && cursor.moveToFirst()) {
                            final int id = cursor.getInt(cursor.getColumnIndex("_id"));
                            final int mediaType = cursor.getInt(cursor.getColumnIndex("media_type"));
                            // media_type 1, 2 and 3 select imagesUri, audioUri and videoUri; any
                            // other value keeps filesUri. The row id is appended, so id 42 with
                            // type 2 gives the audio base uri followed by "/42".
                            Uri baseUri = MediaUtil.filesUri;
                            if (mediaType == 1) {
                                baseUri = MediaUtil.imagesUri;
                            } else if (mediaType == 2) {
                                baseUri = MediaUtil.audioUri;
                            } else if (mediaType == 3) {
                                baseUri = MediaUtil.videoUri;
                            }
                            mediaUri = Optional.ofNullable(Uri.parse(baseUri + File.separator + id));
                        }
                    } catch (CursorIndexOutOfBoundsException ex) {
                        HwLog2.errorLog("MediaUtil", "getVideoPathFromMedia(): CursorIndexOutOfBoundsException!");
                    } catch (SQLException ex) {
                        HwLog2.errorLog("MediaUtil", "getVideoPathFromMedia(): SQLException!");
                    }
                }
            } else {
                HwLog2.warnLog("MediaUtil", "query media but context is null.");
                mediaUri = Optional.empty();
            }
        }

        // orElseGet calls the supplier only when no media uri was found, so getUriForFile is not
        // reached for indexed files.
        final Uri uri = mediaUri.orElseGet(new FileUriSupplier(context, file));

        HwLog2.infoMasked("FileUtil", "RecognizedFileType() mMimeType: " + mimeType);
        // This intent serves only the handler query. setDataAndTypeAndNormalize lower-cases the
        // uri scheme and the mime type, so letter case does not affect matching.
        final Intent intent = new Intent("android.intent.action.VIEW");
        intent.setDataAndTypeAndNormalize(uri, mimeType);

        // An empty result makes the method return null rather than an intent that no activity
        // could start.
        final List matchingActivities = PackageHelper.queryActivities(context.getPackageManager(), intent, PackageManager.MATCH_DEFAULT_ONLY);

        if (matchingActivities.isEmpty()) {
            HwLog2.infoLog("FileUtil", "NO application to handle MIME type " + mimeType);
            canHandle = false;
        }
        if (canHandle) {
            viewIntent = new Intent("android.intent.action.VIEW");
            // NEW_TASK lets the caller start the returned intent from a non-activity context such
            // as the application context.
            viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            viewIntent.setDataAndType(uri, mimeType);
            // Read access is granted to every matching package so that whichever app the
            // user picks can open a content uri.
            for (final ResolveInfo resolveInfo : context.getPackageManager().queryIntentActivities(viewIntent, PackageManager.MATCH_DEFAULT_ONLY)) {
                context.grantUriPermission(resolveInfo.activityInfo.packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            HwLog2.infoLog("FileUtil", "ACTION_VIEW intent sent out: " + mimeType);
        }
        else {
            viewIntent = null;
        }
        return viewIntent;
    }

}
