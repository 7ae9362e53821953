/*
 * Static helpers for the security-profile code: stream and file copying, SHA-256 digests rendered
 * as lowercase hex, per-user path builders, and package queries that walk the user ids from
 * getUserIds. The single-package queries try users in that order and stop at the first user where
 * the package is found, while getInstalledPackageNames merges all users. Streams handed in are
 * closed by the helper through closeQuietly. Many failures are logged and turned into null, an
 * empty list, false or a sentinel value instead of being thrown.
 */
package security;

import app.helper.AuthorizeManager;

import applock.util.SearchUiUtils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.UserManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.helper.LogUtil;
import app.log2.Logger2;

import com.hihonor.android.content.ContextEx;
import com.hihonor.android.content.pm.PackageManagerEx;
import com.hihonor.android.content.pm.UserInfoEx;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.android.os.UserManagerEx;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public final class SecurityProfileUtils {
    /**
     * Null is ignored and a close failure is only logged, so this can run in finally blocks
     * without masking an exception already in flight.
     */
    public static void closeQuietly(@Nullable Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                Logger2.logError("SecurityProfileUtils", "Failed to close stream: " + e.getMessage());
            }
        }
    }

    /**
     * Returns true only after a full copy. A missing source, a failed delete or mkdirs, a null
     * parent or an IOException each log a message and return false.
     */
    public static boolean copyFile(String sourcePath, String destPath) {
        boolean copied;
        if (sourcePath == null || destPath == null) {
            Logger2.logError("SecurityProfileUtils", "Copy file failed: input params exist null.");
            return false;
        }
        String tag = "SecurityProfileUtils";
        File file = new File(sourcePath);
        if (file.exists()) {
            File destFile = new File(destPath);
            // Files.copy without REPLACE_EXISTING throws FileAlreadyExistsException on an existing
            // target, so the old file is removed first.
            if (destFile.exists()) {
                Logger2.logWarning(tag, "Copy file: dest file exists, delete it.");
                if (!destFile.delete()) {
                    Logger2.logWarning(tag, "Copy file: delete dest file error.");
                    return false;
                }
            }
            File parentFile = destFile.getParentFile();
            // A bare relative name such as "out.bin" has no parent component, so getParentFile
            // returns null.
            if (parentFile == null) {
                Logger2.logError(tag, "Get parent file: get null parent dirs.");
                return false;
            } else if (parentFile.exists() || parentFile.mkdirs()) {
                try {
                    copied = true;
                    Files.copy(file.toPath(), destFile.toPath());
                    return copied;
                } catch (IOException unused) {
                    Logger2.logError(tag, "Copy file failed: IOException");
                    return false;
                }
            } else {
                Logger2.logError(tag, "Copy file failed: make parent dirs error, return");
                return false;
            }
        }
        Logger2.logInfo(tag, "Copy file failed: source file dose not exist.");
        return false;
    }

    /**
     * The path is plain concatenation, so dirPath needs a trailing separator: "/a/b/" and "x" give
     * /a/b/x, but "/a/b" gives /a/bx. mkdir creates only the last directory level. An existing
     * file is deleted, so a returned file is always newly created and empty. Null comes back when
     * the directory could not be made, the delete failed, or createNewFile returned false or
     * threw.
     */
    @Nullable
    public static File createDirAndFileIfNeeded(String dirPath, String fileName) {
        String message;
        if (dirPath == null || fileName == null) {
            throw new IllegalArgumentException("Directory name and file name must not null!");
        }
        String tag = "SecurityProfileUtils";
        File file = new File(dirPath);
        boolean dirReady = true;
        if (!file.exists()) {
            boolean mkdir = file.mkdir();
            StringBuilder stringBuilder = new StringBuilder("fileDir.mkdir() ");
            stringBuilder.append(mkdir);
            Logger2.logInfo(tag, stringBuilder.toString());
            dirReady = mkdir;
        }
        File newFile = new File(dirPath + fileName);
        if (newFile.exists()) {
            boolean delete = newFile.delete();
            StringBuilder deleteLog = new StringBuilder("file.delete() deleted = ");
            deleteLog.append(delete);
            Logger2.logInfo(tag, deleteLog.toString());
            if (!delete) {
                return null;
            }
        }
        boolean created = false;
        try {
            created = newFile.createNewFile();
            message = "file.createNewFile() ";
            Logger2.logInfo(tag, message);
        } catch (IOException e) {
            String errorTag = "SecurityProfileUtils";
            StringBuilder builder = LogUtil.newBuilder("createDirAndFileIfNeeded fail: ");
            builder.append(e.getMessage());
            Logger2.logError(errorTag, builder.toString());
        }
        // createNewFile is still attempted after a failed mkdir, so both flags must be true for
        // the file to be returned.
        if (dirReady && created) {
            return newFile;
        }
        return null;
    }

    /**
     * Long.MAX_VALUE is the not-found value, returned when there is no package manager or no user
     * has the package. Users are tried in getUserIds order and the first hit wins: with users [0,
     * 10] and the package only in user 10, user 0 logs NameNotFoundException and user 10 supplies
     * getLongVersionCode.
     */
    public static long getPackageVersionCode(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            throw new IllegalArgumentException("Context and packageName must not null!");
        }
        PackageManager packageManager = context.getPackageManager();
        long versionCode = Long.MAX_VALUE;
        if (packageManager == null) {
            return versionCode;
        }
        Iterator it = getUserIds(context).iterator();
        while (it.hasNext()) {
            Integer userId = (Integer) it.next();
            if (userId != null) {
                try {
                    PackageInfo packageInfoAsUser = PackageManagerEx.getPackageInfoAsUser(packageManager, packageName, 0, userId.intValue());
                    if (packageInfoAsUser != null) {
                        versionCode = packageInfoAsUser.getLongVersionCode();
                        break;
                    }
                } catch (PackageManager.NameNotFoundException unused) {
                    Logger2.logWarning("SecurityProfileUtils", "Failed to get PackageInfo, name not found");
                }
            } else {
                continue;
            }
        }
        return versionCode;
    }

    /**
     * Hashes the META-INF/MANIFEST.MF entry of the APK at info.sourceDir. A missing or empty
     * entry, or any zip or I/O error, yields null; otherwise the result is 64 lowercase hex
     * characters.
     */
    public static String getManifestHash(ApplicationInfo info) {
        File file = new File(info.sourceDir);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        InputStream inputStream = null;
        ZipFile zipFile = null;
        byte[] manifest;
        try {
            zipFile = new ZipFile(file);
            ZipEntry entry = zipFile.getEntry("META-INF/MANIFEST.MF");
            if (entry == null) {
                manifest = new byte[0];
            } else {
                inputStream = zipFile.getInputStream(entry);
                if (inputStream == null) {
                    manifest = new byte[0];
                } else {
                    while (true) {
                        int read = inputStream.read(buffer);
                        if (read <= 0) {
                            break;
                        }
                        outputStream.write(buffer, 0, read);
                    }
                    manifest = outputStream.toByteArray();
                }
            }
        } catch (ZipException e) {
            Logger2.logError("SecurityProfileUtils", "Failed to handle zip file: " + e.getMessage());
            manifest = new byte[0];
        } catch (FileNotFoundException e) {
            Logger2.logError("SecurityProfileUtils", "Failed to handle apk file: invalid file!");
            manifest = new byte[0];
        } catch (IOException e) {
            Logger2.logError("SecurityProfileUtils", "Failed to get manifest file: " + e.getMessage());
            manifest = new byte[0];
        } finally {
            // Closing in finally releases the zip file even when reading throws.
            closeQuietly(inputStream);
            closeQuietly(zipFile);
            closeQuietly(outputStream);
        }
        if (manifest.length == 0) {
            return null;
        }
        // If SHA-256 is unavailable, sha256 returns an empty array and this becomes an empty
        // string rather than null.
        return bytesToHex(sha256(manifest));
    }

    @NonNull
    public static String bytesToHex(@NonNull byte[] data) {
        StringBuilder stringBuilder = new StringBuilder(256);
        for (byte b : data) {
            String hex = Integer.toHexString(b & 255);
            stringBuilder.append(hex.length() == 1 ? "0" + hex : hex.toLowerCase(Locale.ENGLISH));
        }
        return stringBuilder.toString();
    }

    /**
     * Builds only the path string for the calling context's user and creates nothing on disk; user
     * 10 and "a.json" give a path that starts with /data/user_de/10/ and ends in a.json.
     */
    public static String getUserCacheDir(Context context, String fileName) {
        if (context != null) {
            StringBuilder builder = LogUtil.newBuilder("/data/user_de/");
            builder.append(ContextEx.getUserId(context));
            builder.append("/com.hihonor.systemmanager/cache/HwSystemManager/");
            builder.append(fileName);
            return builder.toString();
        }
        throw new IllegalArgumentException("Context must not null!");
    }

    /**
     * Merges the installed packages of every user into a HashSet, so a package present in several
     * users appears once and list order is unspecified. Without a package manager, an empty
     * immutable list is returned.
     */
    @NonNull
    public static List<String> getInstalledPackageNames(Context context) {
        List list;
        if (context != null) {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager == null) {
                list = Collections.emptyList();
            } else {
                HashSet packageNames = new HashSet(128);
                Iterator it = getUserIds(context).iterator();
                while (it.hasNext()) {
                    Integer userId = (Integer) it.next();
                    if (userId != null) {
                        for (PackageInfo packageInfo : (List<PackageInfo>) SearchUiUtils.getInstalledPackagesAsUser(packageManager, userId, 786496)) {
                            packageNames.add(packageInfo.packageName);
                        }
                    }
                }
                list = new ArrayList(packageNames);
            }
            return list;
        }
        throw new IllegalArgumentException("Context must not null");
    }

    /**
     * Returns the manifest hash from the first user whose ApplicationInfo lookup succeeds, even
     * when that hash is null; a later user is tried only after NameNotFoundException. Returns null
     * when there is no package manager or no user has the package.
     */
    @Nullable
    public static String getPackageManifestHash(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            throw new IllegalArgumentException("Context and packageName must not null!");
        }
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return null;
        }
        Iterator it = getUserIds(context).iterator();
        while (it.hasNext()) {
            Integer userId = (Integer) it.next();
            if (userId != null) {
                try {
                    return getManifestHash(PackageManagerEx.getApplicationInfoAsUser(packageManager, packageName, 0, userId.intValue()));
                } catch (PackageManager.NameNotFoundException unused) {
                    Logger2.logError("SecurityProfileUtils", "get ApplicationInfo error, name not found");
                }
            }
        }
        return null;
    }

    /**
     * Collects one hex SHA-256 per signature of the first user whose package info carries
     * signatures, so all hashes come from that single user. Otherwise an empty immutable list is
     * returned.
     */
    public static List<String> getPackageSignatureHashes(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            throw new IllegalArgumentException("Context and packageName must not null!");
        }
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return Collections.emptyList();
        }
        List userIds = getUserIds(context);
        ArrayList signatureHashes = new ArrayList(8);
        Iterator it = userIds.iterator();
        while (it.hasNext()) {
            Integer userId = (Integer) it.next();
            if (userId != null) {
                try {
                    // Flag 64 is PackageManager.GET_SIGNATURES, which is what fills the signatures
                    // array read below.
                    PackageInfo packageInfoAsUser = PackageManagerEx.getPackageInfoAsUser(packageManager, packageName, 64, userId.intValue());
                    if (packageInfoAsUser != null) {
                        Signature[] signatureArr = packageInfoAsUser.signatures;
                        if (signatureArr != null) {
                            for (Signature signature : signatureArr) {
                                signatureHashes.add(bytesToHex(sha256(signature.toByteArray())));
                            }
                            return signatureHashes;
                        }
                    }
                } catch (PackageManager.NameNotFoundException unused) {
                    Logger2.logError("SecurityProfileUtils", "Failed to get PackageInfo, name not found");
                }
            }
        }
        return Collections.emptyList();
    }

    /**
     * Path-only helper like getUserCacheDir: user 0 and "p.xml" give
     * /data/misc/user/0/hsm/securityprofile/p.xml.
     */
    public static String getSecurityProfileFile(Context context, String fileName) {
        if (context != null) {
            StringBuilder builder = LogUtil.newBuilder("/data/misc/user/");
            builder.append(ContextEx.getUserId(context));
            builder.append("/hsm/securityprofile/");
            return builder.toString() + fileName;
        }
        throw new IllegalArgumentException("Context must not null!");
    }

    @NonNull
    public static byte[] sha256(@NonNull byte[] data) {
        try {
            MessageDigest instance = MessageDigest.getInstance("SHA-256");
            instance.update(data);
            return instance.digest();
        } catch (NoSuchAlgorithmException e) {
            StringBuilder builder = LogUtil.newBuilder("Failed to get SHA256 digest: ");
            builder.append(e.getMessage());
            Logger2.logError("SecurityProfileUtils", builder.toString());
            return new byte[0];
        }
    }

    @NonNull
    public static ArrayList getUserIds(Context context) {
        if (context != null) {
            ArrayList userIds = new ArrayList(8);
            UserManager userManager = (UserManager) context.getSystemService("user");
            if (userManager != null) {
                List<UserInfoEx> users = UserManagerEx.getUsers(userManager);
                if (users != null) {
                    for (UserInfoEx userInfo : users) {
                        userIds.add(Integer.valueOf(userInfo.getUserInfoId()));
                    }
                }
            }
            return userIds;
        }
        throw new IllegalArgumentException("Context must not null!");
    }

    /**
     * True only when context and intent exist and the intent carries a non-empty action.
     */
    public static boolean isValidIntent(Context context, Intent intent) {
        return context != null && intent != null && !TextUtils.isEmpty(intent.getAction());
    }

    /**
     * A missing AuthorizeManager counts as not authorized instead of throwing.
     */
    public static boolean isUserAuthorized() {
        AuthorizeManager instance = AuthorizeManager.getInstance();
        if (instance == null) {
            Logger2.logError("SecurityProfileUtils", "EnhanceServiceAuthorize getInstance return null, user authorization state unknown");
            return false;
        }
        return instance.getPolicyStatus();
    }

    /**
     * Counts the users currently running and returns true only for exactly one. No user manager or
     * no users gives 0 and false, and two running users also give false.
     */
    public static boolean hasOnlyOneRunningUser(Context context) {
        if (context != null) {
            ArrayList runningUserIds = new ArrayList(8);
            UserManager userManager = (UserManager) context.getSystemService("user");
            if (userManager == null) {
                Logger2.logWarning("SecurityProfileUtils", "Get user manager null!");
            } else {
                List<UserInfoEx> users = UserManagerEx.getUsers(userManager);
                if (users != null) {
                    for (UserInfoEx userInfo : users) {
                        int userId = userInfo.getUserInfoId();
                        if (userManager.isUserRunning(UserHandleEx.getUserHandle(userId))) {
                            runningUserIds.add(Integer.valueOf(userId));
                        }
                    }
                }
            }
            return runningUserIds.size() == 1;
        } else {
            throw new IllegalArgumentException("Context must not null");
        }
    }

    @NonNull
    public static byte[] readFileBytes(String path) throws IOException {
        if (!TextUtils.isEmpty(path)) {
            return readStream(new FileInputStream(new File(path)));
        }
        throw new IllegalArgumentException("File path must not null!");
    }

    @NonNull
    public static byte[] readPublicKey(Context context) throws IOException {
        String keyPath = "iSecurity/public_key/public_key.pem";
        if (context == null || TextUtils.isEmpty(keyPath)) {
            throw new IllegalArgumentException("File path and context must not null!");
        }
        Matcher matcher = Pattern.compile("-----BEGIN PUBLIC KEY-----(.*)-----END PUBLIC KEY-----", 32).matcher(new String(readStream(context.getResources().getAssets().open(keyPath)), StandardCharsets.ISO_8859_1));
        return Base64.getMimeDecoder().decode(matcher.replaceFirst("$1"));
    }

    /**
     * Reads to end of stream and closes the given stream even when a read throws, so callers hand
     * over ownership of it. A null stream throws IllegalArgumentException.
     */
    public static byte[] readStream(InputStream inputStream) throws IOException {
        if (inputStream != null) {
            ByteArrayOutputStream byteArrayOutputStream = null;
            try {
                byte[] buffer = new byte[4096];
                byteArrayOutputStream = new ByteArrayOutputStream();
                while (true) {
                    int read = inputStream.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    byteArrayOutputStream.write(buffer, 0, read);
                }
                return byteArrayOutputStream.toByteArray();
            } finally {
                closeQuietly(inputStream);
                closeQuietly(byteArrayOutputStream);
            }
        }
        throw new IllegalArgumentException("Input stream must not null");
    }

    /**
     * Truncates and overwrites the file with everything left in the stream. Closing the buffered
     * input also closes the caller's stream, and flush runs before the closes so the last buffered
     * bytes reach the file.
     */
    public static void writeStreamToFile(File file, InputStream inputStream) throws IOException {
        FileOutputStream fileOutputStream = null;
        if (inputStream == null || file == null) {
            throw new IllegalArgumentException("File and data must not null!");
        }
        BufferedInputStream bufferedInputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            bufferedInputStream = new BufferedInputStream(inputStream);
            bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
            byte[] buffer = new byte[4096];
            while (true) {
                int read = bufferedInputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                bufferedOutputStream.write(buffer, 0, read);
            }
            bufferedOutputStream.flush();
        } finally {
            closeQuietly(bufferedInputStream);
            closeQuietly(bufferedOutputStream);
            closeQuietly(fileOutputStream);
        }
    }
}
