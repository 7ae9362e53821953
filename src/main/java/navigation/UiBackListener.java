package navigation;

import android.content.Context;

/**
 * Told when the user goes back from a screen, before the screen closes.
 */
public interface UiBackListener {
    void onUiBack(Context context);
}
