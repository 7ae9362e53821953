package com.hihonor.systemmanager.netassistant.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceFragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.hihonor.cyvemex.ui.CyveMexMainActivity;
import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.cyvemex.SimInput;
import com.hihonor.systemmanager.netassistant.ui.items.CardItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DataPlanTest {
    private static final String IMSI = "460001234567890";

    @Test
    public void planSizeEnteredOnThePlanScreenIsStoredForTheSim() {
        SimInput.insert(IMSI);
        Activity overview = Robolectric.buildActivity(CyveMexMainActivity.class).setup().get();
        overview.findViewById(R.id.more_data_usage_settings).performClick();
        Intent next = shadowOf(overview).getNextStartedActivity();
        Activity settings = Robolectric.buildActivity(MeldaLiaFragment.MeldaLiaActivity.class, next).setup().get();
        click(settings, 1); // the card's plan
        next = shadowOf(settings).getNextStartedActivity();
        Activity plan = Robolectric.buildActivity(PackageSetFragment.PackageSetActivity.class, next).setup().get();
        click(plan, 0); // plan size
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.flow_limited_editText)).setText("2");
        ((Spinner) dialog.findViewById(R.id.size_type)).setSelection(1);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(2L * 1024 * 1024 * 1024, new CardItem(IMSI).getPackageFlowLimit());
    }

    private static void click(Activity activity, int position) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager()
                .findFragmentById(android.R.id.content);
        ListView list = fragment.getView().findViewById(android.R.id.list);
        list.performItemClick(null, position, 0);
    }
}
