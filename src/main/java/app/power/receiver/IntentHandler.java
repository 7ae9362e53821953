/*
 * Contract for objects that act on a received intent together with its context.
 */
package app.power.receiver;

import android.content.Context;
import android.content.Intent;

/**
 * intent 结果分发接口
 */

public interface IntentHandler {
    void handle(Context context, Intent intent);
}
