package filter;

import android.content.Context;

import appinfo.ProcessEntry;

/**
 * Picks the running apps whose processes the extended clean may stop: installed apps that are not
 * system apps, other than this app itself.
 */
public final class BrainAppFilter {
    private static volatile BrainAppFilter instance;

    private final String ownPackage;

    private BrainAppFilter(Context context) {
        this.ownPackage = context.getPackageName();
    }

    public static BrainAppFilter getInstance(Context context) {
        if (instance == null) {
            synchronized (BrainAppFilter.class) {
                if (instance == null) {
                    instance = new BrainAppFilter(context.getApplicationContext() != null
                            ? context.getApplicationContext() : context);
                }
            }
        }
        return instance;
    }

    public boolean accept(ProcessEntry item) {
        return item != null && item.appInfo != null && !item.appInfo.isSystemApp()
                && !ownPackage.equals(item.getPackageName());
    }
}
