/*
 * Callback receiving the context, clicked view, intent and item for a click.
 */
package evmelix.chunk;

import android.content.Context;
import android.content.Intent;
import android.view.View;

public interface ClickHandler {
    void onClick(Context context, View view, Intent intent, CleanItem cleanItem);
}
