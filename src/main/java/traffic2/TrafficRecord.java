/*
 * Holds one SIM's traffic total for a month and data type, loaded from and saved to a content
 * provider table through TrafficRecordEntry. create picks a concrete subclass by type code and
 * calls load, which queries the stored row and keeps its value as baseline. Subclasses supply the
 * byte counters, display info and refresh logic. saveUsage writes a new total by updating the row
 * for imsi, type and month, and inserts a row when none matched. For type 301 with feature 30
 * enabled, it also writes a zero row for the other SIM when that card has none. TrafficDisplayInfo
 * carries the formatted used and left texts.
 */
package traffic2;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.StringRes;

import app.antivirus.ui.RiskActionConsumer;
import app.context2.SystemUtils;
import format.SizeFormatter;
import app.helper.FeatureSwitch;
import app.log.HwLog2;
import app.risk.RiskRepository;
import sim.SimInfoManager;
import app.util.DateUtils2;

public abstract class TrafficRecord {
    public String imsi;
    public int month;
    public TrafficRecordEntry record;
    /**
     * Copy of the stored data taken at load time; later saveUsage calls change record.data but not
     * this field.
     */
    public long baseline;

    public TrafficRecord(String imsi, int month) {
        this.imsi = imsi;
        this.month = month;
    }

    public static TrafficRecord create(int month, int type, String imsi) {
        TrafficRecord trafficRecord;
        switch (type) {
            case 302:
                trafficRecord = new TrafficRecord302(imsi, month);
                break;
            case 303:
                trafficRecord = new TrafficRecord303(imsi, month);
                break;
            default:
                trafficRecord = new TrafficRecordDefault(imsi, month);
                break;
        }
        // load runs before the record is returned, so callers of create receive a record already
        // queried from storage.
        trafficRecord.load();
        return trafficRecord;
    }

    public abstract long getRxBytes();

    public abstract long getTxBytes();

    public final long getRecordedBytes() {
        TrafficRecordEntry trafficRecordEntry = this.record;
        long result = 0;
        long data = trafficRecordEntry != null ? trafficRecordEntry.data : 0;
        // Negative stored values are clamped to zero; for example a data value of -1, which
        // saveUsage treats as no traffic data, reads as 0.
        if (data > result) {
            result = data;
        }
        return result;
    }

    public abstract TrafficDisplayInfo getInfo();

    public abstract int getDataType();

    public void load() {
        this.record = new TrafficRecordEntry(this.imsi, this.month, getDataType());
        this.record.query();
        this.baseline = this.record.data;
    }

    public void onStart() {
    }

    public abstract void refresh();

    public void onTick(long tick) {
    }

    public abstract void onUsageUpdate(long baseline);

    public final void saveUsage(long bytes) {
        TrafficRecordEntry trafficRecordEntry = this.record;
        if (trafficRecordEntry != null) {
            // The in-memory value changes even when the database write below is skipped for an
            // empty IMSI.
            trafficRecordEntry.data = bytes;
            if (TextUtils.isEmpty(trafficRecordEntry.imsi)) {
                HwLog2.warnLog("TrafficStatisticsInfo", "Cancel do database with imsi is null.");
            } else {
                FeatureSwitch featureSwitch = FeatureSwitch.InstanceHolder.INSTANCE;
                boolean featureEnabled = FeatureSwitch.isFeatureEnabled(featureSwitch, 30);
                ContentResolver contentResolver = SystemUtils.appContext.getContentResolver();
                String[] selectionArgs = {trafficRecordEntry.imsi, String.valueOf(trafficRecordEntry.type),
                        String.valueOf(trafficRecordEntry.month)};
                ContentValues values = new ContentValues();
                values.put("data", Long.valueOf(trafficRecordEntry.data));
                values.put("recordtime", Long.valueOf(trafficRecordEntry.recordTime));
                // The update matches on imsi, type and month; a result of zero or less means no
                // row matched and leads to an insert.
                int updated = contentResolver.update(TrafficRecordEntry.TABLE.getContentUri(), values,
                        "imsi = ? and type = ? and month = ?", selectionArgs);
                String errorMessage = "Exception occurred while inserting";
                if (updated <= 0) {
                    // For type 301 with feature 30 on, risk action 7 is applied to the current
                    // IMSI before the missing row is inserted.
                    if (featureEnabled && trafficRecordEntry.type == 301) {
                        RiskRepository.find(trafficRecordEntry.imsi).ifPresent(new RiskActionConsumer(7));
                    }
                    // The key columns are added only for the insert, since the update selects on
                    // them instead of writing them.
                    values.put("type", Integer.valueOf(trafficRecordEntry.type));
                    values.put("imsi", trafficRecordEntry.imsi);
                    values.put("month", Integer.valueOf(trafficRecordEntry.month));
                    // Insert failures are only logged and do not stop the second-card check below.
                    try {
                        contentResolver.insert(TrafficRecordEntry.TABLE.getContentUri(), values);
                    } catch (IllegalArgumentException e) {
                        HwLog2.errorLog("TrafficStatisticsInfo", "IllegalArgumentException occurred while inserting");
                    } catch (Exception e) {
                        HwLog2.errorLog("TrafficStatisticsInfo", "Exception occurred while inserting");
                    }
                }
                FeatureSwitch secondFeatureSwitch = FeatureSwitch.InstanceHolder.INSTANCE;
                boolean secondFeatureEnabled = FeatureSwitch.isFeatureEnabled(secondFeatureSwitch, 30);
                ContentResolver secondResolver = SystemUtils.appContext.getContentResolver();
                if (secondFeatureEnabled && trafficRecordEntry.type == 301) {
                    String currentImsi = trafficRecordEntry.imsi;
                    String otherImsi;
                    // Pick the IMSI of the other SIM slot, if there is one.
                    if (SimInfoManager.getSlotIndex(currentImsi) == 0) {
                        // Slot 0 with dual SIM off has no other card; any slot other than 0 takes
                        // the IMSI of slot 0.
                        if (!SimInfoManager.isDualSimEnabled()) {
                            otherImsi = null;
                        } else {
                            otherImsi = SimInfoManager.getImsi(1);
                        }
                    } else {
                        otherImsi = SimInfoManager.getImsi(0);
                    }
                    if (!TextUtils.isEmpty(otherImsi)) {
                        // The other card's row is keyed by that card's own cycle month rather than
                        // this record's month.
                        int otherMonth = DateUtils2.getCycleMonthKeyFor(otherImsi);
                        TrafficRecordEntry otherEntry = new TrafficRecordEntry(otherImsi, otherMonth, 301);
                        otherEntry.query();
                        // A queried value of -1, logged as no traffic data on the second card,
                        // triggers risk action 8 for the current IMSI and an insert of a zero
                        // total for the other card.
                        if (otherEntry.data == -1L) {
                            HwLog2.infoLog("TrafficStatisticsInfo",
                                    "no traffic data on second card, should reset monthly total");
                            RiskRepository.find(trafficRecordEntry.imsi).ifPresent(new RiskActionConsumer(8));
                            ContentValues otherValues = new ContentValues();
                            otherValues.put("data", Integer.valueOf(0));
                            otherValues.put("recordtime", Long.valueOf(trafficRecordEntry.recordTime));
                            otherValues.put("type", Integer.valueOf(301));
                            otherValues.put("imsi", otherImsi);
                            otherValues.put("month", Integer.valueOf(otherMonth));
                            try {
                                secondResolver.insert(TrafficRecordEntry.TABLE.getContentUri(), otherValues);
                                // A successful insert returns at once. A failure falls through to
                                // log errorMessage, which holds the IllegalArgumentException text
                                // only for that exception and the generic text otherwise.
                                return;
                            } catch (IllegalArgumentException e) {
                                errorMessage = "IllegalArgumentException occurred while inserting";
                            } catch (Exception e) {
                            }
                            HwLog2.errorLog("TrafficStatisticsInfo", errorMessage);
                        }
                    }
                }
            }
        }
    }

    /**
     * Mutable holder of display texts and flags; formatSummary fills the text fields and
     * isOverflow, while the remaining fields are set by callers.
     */
    public static final class TrafficDisplayInfo {
        public String dataTypeText;
        public String leftValue;
        public String leftUnit;
        public String usedValue;
        public String usedUnit;
        public boolean isOverflow;
        public long normalUsedTraffic;
        public boolean visible;
        public long timestamp;

        public TrafficDisplayInfo() {
        }

        /**
         * Fills the texts: dataTypeText from pattern, the used and left values and units from
         * used and left (a negative left shows its overflow).
         */
        public void formatSummary(@StringRes int pattern, long used, long left) {
            Context appContext = SystemUtils.appContext;
            // Without an application context the method returns early and leaves every field as it
            // was.
            if (appContext == null) {
                return;
            }
            this.dataTypeText = appContext.getString(pattern);
            this.isOverflow = left < 0;
            // Index 0 holds the numeric part and index 1 the unit, for both used and left.
            String[] usedParts = SizeFormatter.splitSize(used, appContext);
            this.usedValue = usedParts[0];
            this.usedUnit = usedParts[1];
            // The sign is dropped before formatting, so left = -1500 sets isOverflow and formats
            // 1500 as the overflow amount.
            String[] leftParts = SizeFormatter.splitSize(Math.abs(left), appContext);
            this.leftValue = leftParts[0];
            this.leftUnit = leftParts[1];
        }
    }
}
