package confirm;

import android.content.DialogInterface;
import android.preference.TwoStatePreference;

import app.risk.MaliInfoModel;

import com.hihonor.securitycenter.malicious.ui.RiskDetailSwitchCard;

/**
 * The positive button of the dialog that warns before a risk switch of a risky app is turned on:
 * the switch goes on, its status is stored and reported, and the detail screen's badge follows
 * the app's restriction.
 */
public final class SwitchConfirmListener implements DialogInterface.OnClickListener {
    private final RiskDetailSwitchCard card;
    private final String key;
    private final TwoStatePreference preference;
    private final int status;

    public SwitchConfirmListener(RiskDetailSwitchCard card, String key, TwoStatePreference preference, int status) {
        this.card = card;
        this.key = key;
        this.preference = preference;
        this.status = status;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        preference.setChecked(true);
        card.setStatusSwitch(key, true);
        card.reportStatusEvent(RiskDetailSwitchCard.getStatusItemType(key), status);
        if (card.detailCallback != null) {
            card.detailCallback.onRiskIconChanged(MaliInfoModel.getInstance().isAppRestricted(card.pkgName));
        }
        dialog.dismiss();
    }
}
