/*
 * Gson type token for List<String>, used when parsing the stored hidden-app JSON.
 */
package app.hide;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class HideAppStringListType extends TypeToken<List<String>> {
}
