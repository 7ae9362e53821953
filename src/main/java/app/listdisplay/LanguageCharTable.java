/*
 * Holds per-language character arrays that PinyinConverter keeps unconverted; each array must be
 * sorted because it is searched with Arrays.binarySearch.
 */
package app.listdisplay;

import java.util.Map;

import kotlin.Pair;

import app.hsm.SmartHelper;

public final class LanguageCharTable {
    public static final Map<String, char[]> charsByLanguage = SmartHelper.toSingletonMap(new Pair<>("", new char[]{}));
}
