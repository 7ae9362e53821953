package digest;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import app.log.HwLog2;

/**
 * Digests of files: the raw bytes, as lowercase hex, or folded into a long sign that tells whether
 * a config file changed.
 */
public final class FileDigest {
    private static final String TAG = "FileDigest";
    private static final String DEFAULT_ALGORITHM = "SHA-256";

    private FileDigest() {
    }

    /** The file's digest with algorithm (SHA-256 when null or empty), or null when it can't be read. */
    public static byte[] digestFile(File file, String algorithm) {
        String name = algorithm == null || algorithm.isEmpty() ? DEFAULT_ALGORITHM : algorithm;
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance(name);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            return digest.digest();
        } catch (IOException | NoSuchAlgorithmException e) {
            HwLog2.errorLog(TAG, "digestFile failed: " + e.getClass().getSimpleName());
            return null;
        }
    }

    /** The digest as lowercase hex; "" when the file can't be read. */
    public static String computeDigest(File file, String algorithm) {
        byte[] bytes = digestFile(file, algorithm);
        if (bytes == null) {
            return "";
        }
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return hex.toString();
    }

    /** The first eight bytes of a digest as one long (big-endian). */
    public static long bytesToLong(byte[] bytes) {
        long value = 0L;
        for (int i = 0; i < Math.min(8, bytes.length); i++) {
            value = (value << 8) | (bytes[i] & 0xFFL);
        }
        return value;
    }
}
