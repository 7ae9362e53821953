/*
 * Function1 returning the JSONObject at a numeric index of the wrapped array. Any Number is
 * truncated with intValue, and any failure, including the checked JSONException, is rethrown
 * unchecked.
 */
package json;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class JsonItemAt extends Lambda implements Function1 {
    public final JSONArray array;

    public JsonItemAt(JSONArray array) {
        // 1 is the function's arity.
        super(1);
        this.array = array;
    }

    @Override
    public final Object invoke(Object index) {
        try {
            return array.getJSONObject(((Number) index).intValue());
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
