/*
 * Search-ceiling callbacks for the blur pattern. Focus changes are passed to the hosting
 * DataSaverActivity as its search-enter state, while mask and back clicks keep the interface's
 * default behaviour.
 */
package app.datasaver;

import android.app.Activity;
import android.view.View;

import com.hihonor.systemmanager.cyvemex.traffic.datasaver.DataSaverActivity;
import com.hihonor.uikit.hnblurcontentinterface.widget.HnSearchCeilingListener;

public final class DataSaverSearchListener implements HnSearchCeilingListener {
    public final DataSaverFragment fragment;

    public DataSaverSearchListener(DataSaverFragment dataSaverFragment) {
        this.fragment = dataSaverFragment;
    }

    @Override
    public void maskLayoutOnClick(View view) {
        HnSearchCeilingListener.super.maskLayoutOnClick(view);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Focus changes are ignored when the fragment is detached or hosted by another activity.
        Activity activity = this.fragment.getActivity();
        if (activity instanceof DataSaverActivity) {
            ((DataSaverActivity) activity).setSearchEnterState(hasFocus);
        }
    }

    @Override
    public void searchBackOnClick(View view) {
        HnSearchCeilingListener.super.searchBackOnClick(view);
    }
}
