/*
 * Builds the leisure traffic description for a LeisureTrafficSetPrefer and hands it to the main
 * thread. run reads the preference's card item and asks it for the description using the
 * preference's context. It then posts a DispatchTask tagged 27, carrying the helper and that text,
 * to the helper's handler. Case 0 and the default branch are identical, so type does not change
 * the outcome.
 */
package app.cyvemex.preference;

import com.hihonor.systemmanager.netassistant.ui.items.CardItem;
import com.hihonor.systemmanager.netassistant.ui.setting.subpreference.LeisureTrafficSetPrefer;

import app.dispatch2.DispatchTask;
import app.log.HwLog2;

public final class LeisureTrafficSetPreferTask implements Runnable {
    public final int type;
    public final LeisureTrafficSetPrefer prefer;

    public LeisureTrafficSetPreferTask(LeisureTrafficSetPrefer leisureTrafficSetPrefer, int type) {
        this.type = type;
        this.prefer = leisureTrafficSetPrefer;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0: {
                LeisureTrafficSetPrefer prefer = this.prefer;
                CardItem cardItem = prefer.cardItem;
                // Without a card item nothing is posted and only an error is logged, so the
                // summary already shown stays as it was.
                if (cardItem == null) {
                    HwLog2.errorLog("LeisureTrafficSetPrefer", "mCardItem is null when loading summary.");
                } else {
                    String leisureTrafficDes = cardItem.getLeisureTrafficDes(prefer.getContext());
                    PreferenceHelper helper = prefer.helper;
                    helper.handler.post(new DispatchTask(27, helper, leisureTrafficDes));
                }
                return;
            }
            default: {
                LeisureTrafficSetPrefer prefer = this.prefer;
                CardItem cardItem = prefer.cardItem;
                if (cardItem == null) {
                    HwLog2.errorLog("LeisureTrafficSetPrefer", "mCardItem is null when loading summary.");
                } else {
                    String leisureTrafficDes = cardItem.getLeisureTrafficDes(prefer.getContext());
                    PreferenceHelper helper = prefer.helper;
                    helper.handler.post(new DispatchTask(27, helper, leisureTrafficDes));
                }
                return;
            }
        }
    }
}
