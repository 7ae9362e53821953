package com.hihonor.systemmanager.appfeature.spacecleaner.ui.photomanager;

import android.app.Fragment;

import com.hihonor.systemmanager.appfeature.spacecleaner.ui.secondaryui.ListTrashSetActivity;

/**
 * The photo grid of one photo category (PhotoIntents builds its intent): the photos grouped by
 * day, to check and delete.
 */
public class PhotoGridActivity extends ListTrashSetActivity {
    @Override
    public Fragment createFragment() {
        return new BasePhotoGridFragment();
    }
}
