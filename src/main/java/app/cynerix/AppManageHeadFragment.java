/*
 * Inflates the storage header layout and builds an AppManageHeadController on the new view. Each
 * resume starts a fresh UpdateStorageTask on the shared executor, so the figures are reloaded
 * whenever the screen comes back.
 */
package app.cynerix;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.systemmanager.R;

import app.concurrent.HsmExecutor;

public final class AppManageHeadFragment extends Fragment {
    public static final int NO_FLAGS = 0;
    public AppManageHeadController headController;

    public AppManageHeadFragment() {
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.list_trash_set_waiting_layout_app, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // onResume relies on this controller, and in the fragment lifecycle onViewCreated runs
        // before onResume.
        this.headController = new AppManageHeadController(getActivity(), view);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public final void onResume() {
        super.onResume();
        new AppManageHeadController.UpdateStorageTask(this.headController).executeOnExecutor(HsmExecutor.EXECUTOR, new Void[0]);
    }
}
