/*
 * Wraps a SHA-256 MessageDigest created once in the constructor, and turns digest bytes into a
 * lowercase hex string through the nested HexDigest, which keeps its own copy of the bytes.
 */
package app.helper;

import app.log.HwLog2;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * A simple SHA-256 hashing implementation.
 */
public final class Hasher {

    /**
     * Stays null, and digestLength stays -1, when the platform has no SHA-256 provider; the
     * failure is only logged.
     */
    public MessageDigest digest = null;
    public int digestLength = -1;

    /**
     * Constructs a hasher.
     */
    public Hasher() {
        try {
            digest = MessageDigest.getInstance("SHA-256");
            digestLength = digest.getDigestLength();
        } catch (NoSuchAlgorithmException e) {
            HwLog2.errorLog("Hasher", LogUtil.newBuilder("Failed to get SHA256 digest: ")
                    .append(e.getMessage()).toString());
        }
    }

    /**
     * Hex string form of a digest.
     */
    public static final class HexDigest {
        public static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();
        public byte[] bytes;

        public HexDigest(byte[] digest) {
            bytes = Arrays.copyOf(digest, digest.length);
        }

        @Override
        public String toString() {
            byte[] b = bytes.clone();
            StringBuilder sb = new StringBuilder(b.length * 2);
            for (byte aB : b) {
                // The shift keeps the sign bit, so the mask is needed: byte 0xA5 (-91) gives (-91
                // >> 4) & 0x0f = 10, then -91 & 0x0f = 5, printing "a5".
                sb.append(HEX_DIGITS[(aB >> 4) & 0x0f]);
                sb.append(HEX_DIGITS[aB & 0x0f]);
            }
            return sb.toString();
        }
    }
}
