/*
 * Robolectric test of the automatic update choice on the settings screen. It taps the row whose
 * preference key is auto_update_antivirus and picks position 2 in the dialog that opens. It then
 * checks that the ANTI_VIRUS operation of AutoUpdateManager reports status 2, and that a freshly
 * built settings screen's row shows the close text.
 */
package app.autoupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.preference.Preference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.mainscreen.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Automatic library updates: the settings screen's choice sets the mode of the operator registered at start. */
@RunWith(RobolectricTestRunner.class)
public class AutoUpdateTest {
    /** Opens the settings screen and gives the virus library row's position and view. */
    private static View virusLibraryRow(boolean click) {
        // Each call builds and sets up a new SettingActivity, so the second call sees the row as a
        // new screen binds it after the change.
        ListView rows = Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(android.R.id.list);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if ("auto_update_antivirus".equals(((Preference) rows.getAdapter().getItem(i)).getKey())) {
                View row = rows.getAdapter().getView(i, null, rows);
                if (click) {
                    // This delivers a click the way the list does; the test then takes the latest
                    // dialog to be the choice dialog this click opens.
                    rows.performItemClick(row, i, rows.getAdapter().getItemId(i));
                }
                return row;
            }
        }
        return null;
    }

    /**
     * Depth-first: true if any TextView under view shows exactly text; contentEquals also matches
     * styled text without converting it with toString.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            return text.contentEquals(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void choosingCloseInTheSettingsTurnsTheVirusLibraryUpdateOff() {
        virusLibraryRow(true);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);

        assertEquals(2, AutoUpdateManager.InstanceHolder.instance.getOperation("ANTI_VIRUS").getAutoUpdateStatus());
        View row = virusLibraryRow(false);
        assertTrue(shows(row, row.getContext().getString(R.string.harassment_auto_update_intell_close)));
    }
}
