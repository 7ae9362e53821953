/*
 * A Predicate over StatusBarNotification that keeps notifications posted by the owner's own
 * package. The owner must already hold a context, as reportEvent ensures before filtering.
 */
package app.notify;

import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import java.util.function.Predicate;

public final class PackageFilter implements Predicate {
    public final AppSplashNotification owner;
    public final int mode;
    public PackageFilter(AppSplashNotification owner, int mode) {
        this.owner = owner;
        this.mode = mode;
    }
    // Every mode matches notifications posted by this app's own package.
    @Override
    public boolean test(Object o) {
        // The mode value does not change the result, because both branches run the same
        // comparison.
        switch (mode) {
            case 0:
                // A non-StatusBarNotification argument fails the cast with ClassCastException.
                return TextUtils.equals(owner.context.getPackageName(), ((StatusBarNotification) o).getPackageName());
            default:
                return TextUtils.equals(owner.context.getPackageName(), ((StatusBarNotification) o).getPackageName());
        }
    }
}
