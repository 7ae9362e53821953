/*
 * Decides whether one item of type T matches, with an Android context available.
 */
package app.filter2;

import android.content.Context;

public interface Filter<T> {
    boolean matches(Context context, T t);
}
