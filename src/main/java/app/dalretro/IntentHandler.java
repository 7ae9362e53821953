package app.dalretro;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

/**
 * Handles an intent for the fudge permission feature.
 */
public interface IntentHandler {

    /**
     * Handles the given intent.
     * @param context the context.
     * @param intent the intent to handle.
     */
    void handleIntent(@NonNull Context context, @NonNull Intent intent);

}
