package backhandler;

import android.app.Activity;

/**
 * A list fragment of a search screen that handles the back key itself before the screen does.
 */
public interface SearchBackHandler {
    void handleBack(Activity activity);
}
