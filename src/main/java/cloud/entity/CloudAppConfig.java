package cloud.entity;

/**
 * Notification settings the cloud config gives one app. Flags are kept as the strings the config
 * carries: allowFlag "0" turns notifications off, disableHeadsUp "1" turns banners off.
 */
public final class CloudAppConfig {
    public final String packageName;
    public final String allowFlag;
    public final String disableHeadsUp;

    public CloudAppConfig(String packageName, String allowFlag, String disableHeadsUp) {
        this.packageName = packageName;
        this.allowFlag = allowFlag;
        this.disableHeadsUp = disableHeadsUp;
    }
}
