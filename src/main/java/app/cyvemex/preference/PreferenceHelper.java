/*
 * Supports one Preference: it sets up the row layouts and keeps a summary string that is shown in
 * a second summary view when a row is bound. It also offers a lazily created executor for
 * background work and a main-looper handler for posting results back. setSummaryIfChanged only
 * updates the stored string; the new text reaches the screen the next time bindView runs.
 */
package app.cyvemex.preference;

import android.os.Handler;
import android.os.Looper;
import android.preference.Preference;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.callback.CallbackHolder;
import concurrent.SerialExecutor;
import app.callback.EnvironmentUtil;
import app.log.HwLog2;
import app.hideicon.CallbackRouter;

public final class PreferenceHelper {
    public SerialExecutor executor;
    /**
     * Bound to the main looper, so anything posted here runs on the UI thread whichever thread
     * posts it.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public final Preference preference;
    public CallbackRouter summaryHolder;
    /** Holds the settings page told when a limit changes. */
    public CallbackHolder callbackHolder;
    public String summary;

    public PreferenceHelper(final Preference preference) {
        this.preference = preference;
    }

    public final void applyLayout() {
        preference.setPersistent(false);
        preference.setLayoutResource(R.layout.preference_status);
        preference.setWidgetLayoutResource(R.layout.preference_widget_arrow);
    }

    public final void bindView(View view) {
        TextView summaryTextView = (TextView) view.findViewById(android.R.id.summary);
        if (summaryTextView != null) {
            // Caps the built-in summary at a third of the screen width, for example 360 pixels on
            // a 1080-pixel-wide screen.
            summaryTextView.setMaxWidth(EnvironmentUtil.getScreenWidth() / 3);
        }
        HwTextView summary2TextView = (HwTextView) view.findViewById(R.id.summary2);
        if (summary2TextView == null) {
            HwLog2.warnLog("PreferenceHelper", "The text view is null when on bind view.");
            return;
        }
        // TextUtils.isEmpty treats null and an empty string alike, so either one hides the second
        // summary view entirely.
        if (TextUtils.isEmpty(summary)) {
            summary2TextView.setVisibility(View.GONE);
        } else {
            summary2TextView.setVisibility(View.VISIBLE);
            summary2TextView.setText(summary);
        }
    }

    public final void runInBackground(Runnable task) {
        // Created on first use and then reused for every later task of this helper.
        if (executor == null) {
            executor = new SerialExecutor();
        }
        executor.execute(task);
    }

    /**
     * Returns true only for a real change: null to null or "5 GB" to "5 GB" gives false, while
     * null to "5 GB" or "5 GB" to null gives true.
     */
    public final boolean setSummaryIfChanged(String newSummary) {
        boolean changed = false;
        String oldSummary = summary;
        if (newSummary == null) {
            if (oldSummary != null) {
                summary = null;
                changed = true;
            }
        } else if (!(newSummary.equals(oldSummary))) {
            summary = newSummary;
            changed = true;
        }
        return changed;
    }
}
