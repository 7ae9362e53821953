package app.listdisplay;

import android.icu.text.Transliterator;
import android.text.TextUtils;

import app.log.HwLog2;

import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class PinyinConverter {
    public static Transliterator hanLatinTransliterator = null;
    public static Transliterator latinAsciiTransliterator = null;

    public static final String toLatinText(String inputStr) {
        Intrinsics.checkNotNullParameter(inputStr, "input");
        // Only hanLatinTransliterator is checked; if it exists but latinAsciiTransliterator is
        // null, the lower-range characters are simply kept.
        if (hanLatinTransliterator != null && !TextUtils.isEmpty(inputStr)) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < inputStr.length(); i++) {
                char inputChar = inputStr.charAt(i);
                String charToLatin = Character.toString(inputChar);
                if (inputChar >= 128 && inputChar != 223) {
                    Map<String, char[]> tempMap = LanguageCharTable.charsByLanguage;
                    // A non-negative binarySearch index means the character is listed for the
                    // language and stays as it is.
                    if (!tempMap.containsKey(Locale.getDefault().getLanguage())
                            || Arrays.binarySearch(tempMap.get(Locale.getDefault().getLanguage()), inputChar) < 0) {
                        if (inputChar >= 592 && !('\u1e00' <= inputChar && inputChar < '\u1eff')) {
                            Transliterator transliterator = hanLatinTransliterator;
                            String temp = transliterator != null ? transliterator.transliterate(charToLatin) : null;
                            // The Han-Latin result is used only when it is non-empty and differs
                            // from the input, so characters the chain cannot convert stay
                            // original; mixed output follows, e.g. a Han character becomes
                            // uppercase pinyin while an accented Latin letter keeps its case.
                            if (!TextUtils.isEmpty(temp) && !TextUtils.equals(charToLatin, temp)) {
                                charToLatin = temp;
                            }
                        } else {
                            Transliterator asciiTransliterator = latinAsciiTransliterator;
                            if (asciiTransliterator != null) {
                                String asciiText = asciiTransliterator.transliterate(charToLatin);
                                if (asciiText != null) {
                                    charToLatin = asciiText;
                                }
                            }
                        }
                    }
                }
                sb.append(charToLatin);
            }
            // If every character transliterated to an empty string through Latin-Ascii, the
            // original input is returned instead of an empty result.
            if (sb.length() > 0) {
                String findText = sb.toString();
                Intrinsics.checkNotNullExpressionValue(findText, "sb.toString()");
                return findText;
            }
        }
        return inputStr;
    }

    static {
        // Order matters: if Han-Latin creation throws, Latin-Ascii is never attempted, so both
        // stay null and conversion is disabled entirely.
        try {
            hanLatinTransliterator = Transliterator.getInstance("Han-Latin/Names; Latin-Ascii; Any-Upper");
            latinAsciiTransliterator = Transliterator.getInstance("Latin-Ascii");
        } catch (IllegalArgumentException e) {
            HwLog2.errorLog("PinyinConverter", "Id may Invalid.");
        } catch (Exception e) {
            HwLog2.errorLog("PinyinConverter", "Han-Latin/Names transliterator data is missing, PinyinConverter is disabled.");
        }
    }
}
