package appinfo;

/**
 * A running app's entry in a process list: the app's info and a check state kept by the subclass.
 */
public abstract class ProcessEntry {
    public final AppInfo2 appInfo;

    public ProcessEntry(AppInfo2 appInfo) {
        this.appInfo = appInfo;
    }

    public String getPackageName() {
        return appInfo == null ? "" : appInfo.packageName;
    }

    public abstract boolean isCheckable();

    public abstract boolean isChecked();

    public abstract void setChecked(boolean checked);
}
