/*
 * Shows a waiting layout as a fragment; the view is inflated without attaching, since the
 * container adds the returned view itself.
 */
package app.cynerix;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.systemmanager.R;

public final class WaitingFragment extends Fragment {
    public static final int defaultIndex = 0;

    @Override
    public final View onCreateView(
            LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.list_trash_set_waiting_layout, viewGroup, false);
    }
}
