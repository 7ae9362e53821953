package card;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * What a main-screen card opens. HomeEntryCard asks it for the intent of a click and whether the
 * card shows at all.
 */
public interface CardSource {
    Intent createIntent(Activity activity);

    boolean canOpen(Activity activity);

    /**
     * A card that opens one screen: getIntent builds it (null when there is none on this device)
     * and isAvailable says whether the feature is there. The card can open when both hold.
     */
    abstract class AppAction implements CardSource {
        public abstract Intent getIntent(Activity activity);

        public boolean isAvailable(Context context) {
            return true;
        }

        @Override
        public Intent createIntent(Activity activity) {
            return getIntent(activity);
        }

        @Override
        public boolean canOpen(Activity activity) {
            return isAvailable(activity) && getIntent(activity) != null;
        }
    }
}
