/*
 * Opens the private "initialVersions" preferences once through the application context and exposes
 * them as a final field, without holding the caller's context.
 */
package version.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

/**
 * Holds the "initialVersions" shared preferences.
 */
public final class InitialVersionStore {

    public final SharedPreferences prefs;

    public InitialVersionStore(@NonNull Context ctx) {
        this.prefs = ctx.getApplicationContext()
                .getSharedPreferences("initialVersions", Context.MODE_PRIVATE);
    }

}
