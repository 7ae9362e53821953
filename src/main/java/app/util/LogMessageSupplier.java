/*
 * Turns a package name and an integer type into one log line, built only when invoke is called so
 * callers can hand it to lazy logging. The type picks one of nine message templates, and the
 * package name is its only variable part. Both fields are fixed at construction, so each call to
 * invoke for one instance yields the same text, apart from the month-limit case, which reads its
 * value at call time.
 */
package app.util;

import android.content.UriMatcher;
import android.net.Uri;

import com.hihonor.notificationmanager.db.DBProvider;

import kotlin.jvm.functions.Function0;
import app.helper.LogUtil;
import app.helper2.CyveMexServiceHolder;
import app.notification.db.NotificationDbAdapter;

// Builds a log message lazily; the type selects the message format.
public final class LogMessageSupplier implements Function0 {
    /**
     * Selects the template in invoke; 0 to 7 pick specific formats and any other value falls to
     * the default.
     */
    public final int type;
    public final String packageName;

    /**
     * The argument order is name then type, the reverse of the field declaration order.
     */
    public LogMessageSupplier(String packageName, int type) {
        this.type = type;
        this.packageName = packageName;
    }

    @Override
    public final Object invoke() {
        String packageName = this.packageName;
        // For example, type 6 with "com.x" yields "pkg = com.x", and type 9 or -1 yields "metaData
        // is null: com.x".
        switch (this.type) {
            case 0:
                // Only this case reads a value for the name (the month limit stored for the
                // IMSI); every other case appends the name as given.
                return LogUtil.newBuilder("Month Limit:").append(CyveMexServiceHolder.getMonthLimit(packageName)).toString();
            case 1: {
                UriMatcher uriMatcher = DBProvider.URI_MATCHER;
                return "setAndroidNotification: fail packageName: " + packageName;
            }
            case 2: {
                UriMatcher uriMatcher = DBProvider.URI_MATCHER;
                return "doRestoreBulkInsert does not exist, packageName = " + packageName;
            }
            case 3: {
                UriMatcher uriMatcher = DBProvider.URI_MATCHER;
                return "vibrateType: " + packageName;
            }
            case 4:
                Uri uri = NotificationDbAdapter.badgeUri;
                return "pkgName: " + packageName;
            case 5:
                return "shouldSkipAction: Not being monitored ,skip. package name = " + packageName;
            case 6:
                return "pkg = " + packageName;
            case 7:
                return "prepareStartParamsAndAction pkgName:" + packageName;
            // Covers every type outside 0 to 7, so invoke always returns a string.
            default:
                return "metaData is null: " + packageName;
        }
    }
}
