/*
 * Offers one shared helper that checks whether a screen reader is on and, only then, speaks
 * announcements and exposes views to accessibility. getInstance lazily builds the instance from
 * the application context and the system AccessibilityManager. Announcing and view marking both go
 * through isScreenReaderEnabled. applySecureDelegate adds a masking delegate to a text view before
 * setting its importance.
 */
package app.accessibility;

import applock.util.AppLockLogger;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

public final class AccessibilityHelper {

    /**
     * Volatile so that all threads see the fully constructed instance.
     */
    public static volatile AccessibilityHelper sInstance;
    public Context mContext;
    public AccessibilityManager mAccessibilityManager;

    /**
     * Keeps the application context, so the shared instance never holds an activity; the manager
     * may be null, and each method checks for that.
     */
    public AccessibilityHelper(@NonNull Context context) {
        mContext = context.getApplicationContext();
        mAccessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
    }

    /**
     * Double-checked locking: the outer check skips the lock after creation, and the inner one
     * stops two threads from both constructing. Only the first caller's context is ever used.
     */
    public static AccessibilityHelper getInstance(@NonNull Context context) {
        if (sInstance == null) {
            synchronized (AccessibilityHelper.class) {
                if (sInstance == null) {
                    sInstance = new AccessibilityHelper(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * True only if the manager exists, accessibility is enabled, and the secure setting reads 1; a
     * missing setting defaults to 0, giving false.
     */
    public boolean isScreenReaderEnabled() {
        if (mAccessibilityManager != null) {
            if (mAccessibilityManager.isEnabled()) {
                return (Settings.Secure.getInt(mContext.getContentResolver(), "accessibility_screenreader_enabled", 0) == 1);
            }
            return false;
        }
        return false;
    }

    public void sendAnnouncementEvent(String msg) {
        if (TextUtils.isEmpty(msg)) {
            AppLockLogger.logError("AccessibilityHelper", "sendAnnouncementEvent: msg is empty");
            return;
        }
        if (mAccessibilityManager == null) {
            AppLockLogger.logError("AccessibilityHelper", "sendAnnouncementEvent: mAccessibilityManager is null");
            return;
        }
        if (!isScreenReaderEnabled()) {
            return;
        }
        AccessibilityEvent event = AccessibilityEvent.obtain();
        event.setEventType(AccessibilityEvent.TYPE_ANNOUNCEMENT);
        event.setPackageName(mContext.getPackageName());
        event.getText().add(msg);
        mAccessibilityManager.sendAccessibilityEvent(event);
    }

    public void setImportantForAccessibilityIfOpened(View view) {
        if (view == null) {
            AppLockLogger.logError("AccessibilityHelper", "setImportantForAccessibilityIfOpened: view is null");
            return;
        }
        // Recomputed on each call, so a view marked while the reader was off stays hidden until
        // this runs again.
        view.setImportantForAccessibility(isScreenReaderEnabled() ? View.IMPORTANT_FOR_ACCESSIBILITY_YES : View.IMPORTANT_FOR_ACCESSIBILITY_NO);
    }

    public void applySecureDelegate(TextView textView) {
        if (textView == null) {
            AppLockLogger.logError("AccessibilityHelper", "view is null");
            return;
        }
        textView.setAccessibilityDelegate(new SecureAccessibilityDelegate());
        setImportantForAccessibilityIfOpened(textView);
    }
}
