package traffic2;

import com.hihonor.systemmanager.R;

import app.database.migration.SettingsDbManager;

/**
 * The plan traffic of a card in one cycle month (type 301): the counted usage is added to the
 * stored total, the user can set the total, and the display shows it against the monthly plan.
 * The table keeps one total, so it is all reported as received bytes.
 */
public class TrafficRecordDefault extends TrafficRecord {
    public TrafficRecordDefault(String imsi, int month) {
        super(imsi, month);
    }

    @Override
    public int getDataType() {
        return TrafficStateProvider.STATE_NORMAL;
    }

    @Override
    public long getRxBytes() {
        return getRecordedBytes();
    }

    @Override
    public long getTxBytes() {
        return 0L;
    }

    /**
     * The plan size in bytes, or -1 when none is set.
     */
    public long getLimitBytes() {
        return SettingsDbManager.getLongSetting(2, imsi);
    }

    public int getTitleRes() {
        return R.string.net_assistant_packageflow_limit;
    }

    /**
     * The user's own figure for the month's usage; refresh() stores it.
     */
    @Override
    public void onTick(long bytes) {
        if (record != null) {
            record.data = bytes;
        }
    }

    @Override
    public void refresh() {
        if (record != null) {
            store(getRecordedBytes());
        }
    }

    @Override
    public void onUsageUpdate(long delta) {
        store(getRecordedBytes() + delta);
    }

    protected final void store(long bytes) {
        if (record != null) {
            record.recordTime = System.currentTimeMillis();
        }
        saveUsage(bytes);
    }

    @Override
    public TrafficDisplayInfo getInfo() {
        TrafficDisplayInfo info = new TrafficDisplayInfo();
        long used = getRecordedBytes();
        long limit = getLimitBytes();
        info.normalUsedTraffic = used;
        info.visible = limit >= 0;
        info.timestamp = record != null ? record.recordTime : 0L;
        info.formatSummary(getTitleRes(), used, limit >= 0 ? limit - used : 0L);
        return info;
    }
}
