/*
 * Gives Gson the List<String> type for parsing saved role holders.
 */
package app.privacy;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class RoleListTypeToken extends TypeToken<List<String>> {
}
