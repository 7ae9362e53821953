/*
 * Check-list fragment built on BaseCheckFragment. It mirrors each Trash item's selection into its
 * row checkbox and sends action-button clicks through ViewClickDispatcher with code 25. It
 * dismisses checkDialog on destroy. reportClean logs the selected size and reports it, together
 * with the all-checked flag, as statistics event 1909.
 */
package app.cynerix;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import app.log.HwLog2;
import app.helper.LogUtil;
import app.trash2.Trash;
import trash.CommonTrashItem;
import stat.client.NorleLor;
import format.SizeFormatter;
import com.hihonor.harassmentinterception.ui.ViewClickDispatcher;

public final class UninstalledTrashSetFragment extends BaseCheckFragment {

    private static final String TAG = "UninstalledTrashSetFragment";

    public static final int DEFAULT_MODE = 0;

    /**
     * Dismissed through DialogHelper, together with the activity, in onDestroy.
     */
    public AlertDialog checkDialog;

    @Override
    public void bindCheckBox(final int position, @NonNull final Trash item, @NonNull final CommonTrashItem holder) {
        // Sets the checked state from the item on every bind, so a reused holder shows the current
        // item's selection.
        holder.setChecked(item.isSelected());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DialogHelper.dismissDialog(getActivity(), checkDialog);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Relies on the base class having set up actionButton during super.onViewCreated.
        this.actionButton.setOnClickListener(new ViewClickDispatcher(25, this));
    }

    public void reportClean() {
        // Formats selectedSize for readability both in the log line and in the reported
        // "deletedsize" value.
        HwLog2.infoLog(TAG, LogUtil.newBuilder("reportClean() called mCheckSize = ").append(SizeFormatter.formatSize(this.selectedSize)).toString());
        NorleLor.statEventValues(1909, "isallchecked",
            String.valueOf(this.allChecked), "deletedsize", SizeFormatter.formatSize(this.selectedSize));
    }
}
