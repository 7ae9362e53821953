package traffic2;

import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.netassistant.ui.items.CardItem;

/**
 * The traffic a card used while roaming in one cycle month (type 303), shown against the
 * card's roaming plan.
 */
public class TrafficRecord303 extends TrafficRecordDefault {
    public TrafficRecord303(String imsi, int month) {
        super(imsi, month);
    }

    @Override
    public int getDataType() {
        return TrafficStateProvider.STATE_ROAMING;
    }

    @Override
    public long getLimitBytes() {
        return new CardItem(imsi).getRoamingTraffic();
    }

    @Override
    public int getTitleRes() {
        return R.string.roaming_traffic_title;
    }
}
