/*
 * Opens one of two data-traffic settings screens for a card row when its preference is clicked,
 * passing the row's card item and position as intent extras. Type 0 opens the package settings
 * activity. Any other type opens the over-limit notification screen and adds the index only when
 * the fragment shows more than one card.
 */
package ui.preference.listener;

import android.app.Activity;
import android.content.Intent;
import android.preference.Preference;

import com.hihonor.systemmanager.netassistant.ui.items.CardItem;
import com.hihonor.systemmanager.netassistant.ui.setting.OverLimitNotifyActivity;
import com.hihonor.systemmanager.netassistant.ui.setting.PackageSetFragment;
import com.hihonor.systemmanager.netassistant.ui.setting.MeldaLiaFragment;

public final class MeldaLiaClickListener implements Preference.OnPreferenceClickListener {

    public final int type;
    public final MeldaLiaFragment.TrafficItemHolder holder;

    public MeldaLiaClickListener(MeldaLiaFragment.TrafficItemHolder trafficItemHolder, int type) {
        this.type = type;
        this.holder = trafficItemHolder;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        switch (this.type) {
            case 0:
                MeldaLiaFragment.TrafficItemHolder trafficItemHolder = this.holder;
                Activity activity = trafficItemHolder.fragment.getActivity();
                CardItem cardItem = trafficItemHolder.cardItem;
                // If the fragment has no activity or the row has no card, nothing opens, yet the
                // click is still reported as handled by returning true.
                if (activity != null && cardItem != null) {
                    Intent intent = new Intent(activity, PackageSetFragment.PackageSetActivity.class);
                    intent.putExtra("key_cyvemex_carditem", cardItem);
                    intent.putExtra("key_cyvemex_index", trafficItemHolder.index);
                    trafficItemHolder.fragment.startActivity(intent);
                    return true;
                }
                return true;
            default:
                MeldaLiaFragment.TrafficItemHolder itemHolder = this.holder;
                Activity hostActivity = itemHolder.fragment.getActivity();
                CardItem card = itemHolder.cardItem;
                if (hostActivity != null && card != null) {
                    Intent overLimitIntent = new Intent(hostActivity, OverLimitNotifyActivity.class);
                    overLimitIntent.putExtra("key_cyvemex_carditem", card);
                    // For a cardCount of 1 or 0 the index extra is left out entirely, so the
                    // target activity receives only the card item.
                    if (itemHolder.fragment.cardCount > 1) {
                        overLimitIntent.putExtra("key_cyvemex_index", itemHolder.index);
                    }
                    itemHolder.fragment.startActivity(overLimitIntent);
                    return true;
                }
                return true;
        }
    }
}
