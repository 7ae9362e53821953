/*
 * Grid fragment for similar photos. It plugs a similar-photo adapter into the base grid, hides the
 * select-all header and wires the keep-best-image switch. It keeps its own map of checked items,
 * which is emptied whenever the selection is cleared or the view is destroyed.
 */
package app.photo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.hihonor.securitycenter.antivirus.ai.ui.DispatchingClickListener;
import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.appfeature.cynolin.ui.grid.BaseExpandGridAdapter;
import com.hihonor.systemmanager.appfeature.spacecleaner.ui.photomanager.BasePhotoGridFragment;
import com.hihonor.systemmanager.appfeature.cynolin.ui.photomanager.SimilarPhotoExpandGridAdapter;
import com.hihonor.uikit.phone.hwswitch.widget.HwSwitch;

import java.util.LinkedHashMap;

public final class SimilarPhotoFragment extends BasePhotoGridFragment {
    public LinkedHashMap checkedItems = new LinkedHashMap();
    public static final int similarType = 0;

    @Override
    public void clearSelection() {
        this.checkedItems.clear();
    }

    @Override
    public BaseExpandGridAdapter createAdapter() {
        Activity activity = getActivity();
        // The adapter receives the fragment itself alongside the base adapter callback.
        return new SimilarPhotoExpandGridAdapter(activity, this.adapterCallback, this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing after the base teardown means no checked items outlive the view.
        clearSelection();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        View selectAllHeader = null;
        if (view != null) {
            selectAllHeader = view.findViewById(R.id.header_select_all);
        }
        if (selectAllHeader != null) {
            // This screen hides the select-all header.
            selectAllHeader.setVisibility(View.GONE);
        }
        // Each lookup is guarded, so a layout without these views leaves the screen unchanged.
        View keepBestLayout = view != null ? view.findViewById(R.id.keep_best_image_layout) : null;
        if (keepBestLayout != null) {
            HwSwitch hwSwitch = (HwSwitch) keepBestLayout.findViewById(R.id.keep_best_image_switch);
            if (hwSwitch != null) {
                // Clicks on the switch go to a dispatching listener created with the value 8, this
                // fragment and the switch itself.
                hwSwitch.setOnClickListener(new DispatchingClickListener(8, this, hwSwitch));
            }
            // The keep-best-image row is shown only when the layout exists.
            keepBestLayout.setVisibility(View.VISIBLE);
        }
    }
}
