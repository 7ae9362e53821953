package telephony;

/**
 * One SIM's row of the settinginfo table: the monthly plan, its cycle start day and the warning and
 * limit marks. Numbers not stored are -1; beginDate defaults to 1.
 */
public final class SettingRecord {
    public final String imsi;
    public Long packageTotal = -1L;
    public int beginDate = 1;
    public Long excessMonthType = -1L;
    public Long overmarkMonth = -1L;
    public Long overmarkDay = -1L;
    public long monthLimitByte = -1;
    public Long monthLimitSnooze = -1L;
    /**
     * The warning mark as a percentage of packageTotal (the column defaults to 80).
     */
    public Long monthWarnByte = -1L;
    public long dailyWarnByte = -1;
    public Long dailyLimitSnooze = -1L;
    public boolean noLimitSwitch;

    public SettingRecord(String imsi) {
        this.imsi = imsi;
    }
}
