/*
 * Gson type token describing an ArrayList of String values.
 */
package app.hide;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public final class HideAppListType extends TypeToken<ArrayList<String>> {
}
