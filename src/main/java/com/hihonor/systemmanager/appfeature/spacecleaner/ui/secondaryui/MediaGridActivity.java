/*
 * Hosts the media grid fragment and titles its action bar from the launch intent. The title comes
 * from the OpenSecondaryParam stored as "key_param" in the intent's bundle. A missing intent,
 * bundle or param is logged, and a null or empty title becomes "". The title is applied only when
 * the activity has an action bar.
 */
package com.hihonor.systemmanager.appfeature.spacecleaner.ui.secondaryui;

import android.app.ActionBar;
import android.app.Fragment;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.hihonor.systemmanager.appfeature.spacecleaner.ui.commonitem.OpenSecondaryParam;

import app.log.HwLog2;
import app.cynerix.MediaGridFragment;
import app.brain.util.BrainUtils;

@RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
public class MediaGridActivity extends ListTrashSetActivity {

    @Override
    public final Fragment createFragment() {
        MediaGridFragment mediaGridFragment = new MediaGridFragment();
        return mediaGridFragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stays empty unless every level of the intent lookup succeeds; e.g. no bundle means title
        // "".
        String title = "";
        ActionBar actionBar = getActionBar();
        Intent intent = getIntent();
        if (intent == null) {
            HwLog2.errorLog("MediaGridActivity", "intent is null");
        } else {
            Bundle bundle = BrainUtils.getBundleValue(intent);
            if (bundle == null) {
                HwLog2.errorLog("MediaGridActivity", "initData bundle is null");
            } else {
                OpenSecondaryParam openSecondaryParam = bundle.getParcelable("key_param");
                if (openSecondaryParam == null) {
                    HwLog2.errorLog("MediaGridActivity", "param is null");
                } else {
                    title = openSecondaryParam.getTitleStr();
                    if (TextUtils.isEmpty(title)) {
                        HwLog2.infoLog("MediaGridActivity", "title is null");
                        title = "";
                    }
                }
            }
        }

        // Without an action bar the activity title is not set either.
        if (actionBar != null) {
            actionBar.setTitle(title);
            setTitle(title);
            actionBar.show();
        }
    }

    @Override
    public final boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The home (up) button is handled like a back press; every other menu item goes to the
        // parent.
        if (item.getItemId() == android.R.id.home) {
            onBackInvoked();
            return false;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onBackInvoked() {
        super.onBackInvoked();
    }

}
