/*
 * Callback contract: handle receives a Context and an Intent to act on.
 */
package app.receiver;

import android.content.Context;
import android.content.Intent;

public interface IntentHandler {
    void handle(Context context, Intent intent);
}
