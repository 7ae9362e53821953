package search;

import java.nio.charset.Charset;

/**
 * The initial letter of a Chinese character from its GB2312 code: the level-1 characters are
 * sorted by pinyin, so each initial letter covers one range of codes. regionStarts[j] is the first
 * code of initials[j]'s range (letters with no syllables of their own repeat the previous start),
 * and the last entry ends the table.
 */
public final class ChineseInitials {
    public static final char[] initials = {'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'h', 'j', 'k', 'l', 'm', 'n',
        'o', 'p', 'q', 'r', 's', 't', 't', 't', 'w', 'x', 'y', 'z'};

    public static final int[] regionStarts = {45217, 45253, 45761, 46318, 46826, 47010, 47297, 47614, 48119,
        48119, 49062, 49324, 49896, 50371, 50614, 50622, 50906, 51387, 51446, 52218, 52698, 52698, 52698, 52980,
        53689, 54481, 55290};

    private ChineseInitials() {
    }

    /**
     * The two-byte GB2312 code of ch, high byte first; 0 when ch has no two-byte code there.
     */
    public static int toGbCode(char ch) {
        byte[] bytes;
        try {
            bytes = String.valueOf(ch).getBytes(Charset.forName("GB2312"));
        } catch (IllegalArgumentException e) {
            return 0;
        }
        if (bytes.length != 2) {
            return 0;
        }
        return ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff);
    }
}
