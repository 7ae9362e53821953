package com.hihonor.notificationmanager.ui;

import android.app.ActionBar;
import android.app.Fragment;
import android.os.Bundle;

import com.hihonor.library.component.HsmActivity;
import com.hihonor.systemmanager.R;

import app.notification.ui.LocalMusicFragment;

/**
 * Picks a notification sound from the music on the device. The ringtone screen starts it with the
 * extras packageName, uid, channelid and sound_enable, which LocalMusicFragment reads from this
 * activity's intent.
 */
public class LocalMusicActivity extends HsmActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.notification_ringtone);
        }
        String tag = LocalMusicFragment.class.getSimpleName();
        Fragment fragment = getFragmentManager().findFragmentByTag(tag);
        if (fragment == null) {
            getFragmentManager().beginTransaction()
                    .add(android.R.id.content, new LocalMusicFragment(), tag)
                    .commit();
        }
    }
}
