package traffic2;

import com.hihonor.systemmanager.R;

/**
 * The traffic a card used in its leisure-time window in one cycle month (type 302). It has no
 * plan of its own, and the user's figures are not taken for it.
 */
public class TrafficRecord302 extends TrafficRecordDefault {
    public TrafficRecord302(String imsi, int month) {
        super(imsi, month);
    }

    @Override
    public int getDataType() {
        return TrafficStateProvider.STATE_LEISURE;
    }

    @Override
    public long getLimitBytes() {
        return -1L;
    }

    @Override
    public int getTitleRes() {
        return R.string.leisure_time_traffic_title;
    }

    @Override
    public void onTick(long bytes) {
    }
}
