/*
 * Concrete subclass of DbHelperBase that only forwards the context.
 */
package app.harassment.db;

import android.content.Context;

import androidx.annotation.NonNull;

public final class InterceptionDbHelper extends DbHelperBase {
    public InterceptionDbHelper(@NonNull Context context) {
        super(context);
    }
}
