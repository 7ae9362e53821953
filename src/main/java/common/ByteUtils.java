package common;

/**
 * Four-byte big-endian form of an int, as the device enums serialize their ordinal.
 */
public final class ByteUtils {
    private ByteUtils() {
    }

    public static byte[] toBytes(int value) {
        return new byte[] {(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }

    /**
     * Reads up to the first four bytes, big-endian; a shorter array is read as far as it goes.
     */
    public static int toInt(byte[] bytes) {
        int value = 0;
        for (int i = 0; i < Math.min(4, bytes.length); i++) {
            value = (value << 8) | (bytes[i] & 0xFF);
        }
        return value;
    }
}
