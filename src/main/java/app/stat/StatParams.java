/*
 * Formats statistics parameters as strings. constructParams packs alternating keys and values into
 * JSON text, joinList wraps a list in braces, and a nested class maps package names to short
 * codes.
 */
package app.stat;

import app.helper.LogUtil;
import app.log.HwLog2;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class StatParams {

    // A single argument is returned as is, otherwise the arguments are key-value pairs packed into a JSON object
    public static String constructParams(String... args) {
        if (args == null) {
            return "";
        }
        // With zero arguments the count is even, so the result is the empty JSON object "{}"
        // rather than an empty string. For example, ("a", "1", "b", "2") gives {"a":"1","b":"2"}.
        int size = args.length;
        if (size == 1) {
            return args[0];
        } else if (size % 2 != 0) {
            HwLog2.warnLog("NorleLor_info", "constructParams: Invalid key-value match format");
            return "";
        } else {
            JSONObject object = new JSONObject();
            for (int i = 0; i < size - 1; i += 2) {
                try {
                    // A repeated key keeps the later value, because JSONObject.put replaces it. A
                    // failing put ends the loop, but the pairs added so far are still returned.
                    object.put(args[i], args[i + 1]);
                } catch (JSONException e) {
                    HwLog2.errorLog("NorleLor_info", LogUtil.newBuilder("constructJsonParams error").append(args.length).toString());
                    break;
                }
            }
            return object.toString();
        }
    }

    // Joins several items with commas inside braces; a single item is returned as is
    public static String joinList(ArrayList<String> items) {
        if (items.size() == 0) {
            return "";
        } else if (items.size() == 1) {
            return items.get(0);
        } else {
            // For example, ["x", "y", "z"] becomes "{x,y,z}"; items are not quoted or escaped.
            StringBuilder builder = new StringBuilder(1024);
            builder.append("{");
            int size = items.size();
            for (int i = 0; i < size; ++i) {
                builder.append(items.get(i));
                if (i < size - 1) {
                    builder.append(",");
                }
            }
            builder.append("}");
            return builder.toString();
        }
    }

    // Short codes for package names
    public static final class PackageAbbrevs {
        public static final HashMap<String, String> abbreviations;

        static {
            // Two contacts packages share the code "c", so a code does not always lead back to one
            // package.
            abbreviations = new HashMap<>(6);

            abbreviations.put("com.android.settings", "s");
            abbreviations.put("com.android.toolbox", "t");
            abbreviations.put("com.android.contacts", "c");
            abbreviations.put("com.hihonor.contacts", "c");
            abbreviations.put("com.hihonor.systemmanager", "sm");
            abbreviations.put("com.hihonor.phoneservice", "ps");
        }
    }
}
