/*
 * List fragment for one entry of the host's trash items. It formats the delete-confirmation text
 * from the selected byte count. initAdapter checks the host, its TrashArguments and the stored
 * index before passing a list to the expandable adapter. A refresh is requested by posting message
 * 9 to the fragment's handler.
 */
package app.cynerix;

import com.hihonor.systemmanager.R;

import app.context2.SystemUtils;
import app.expandlist.EvmeLixExpandAdapter;
import format.SizeFormatter;
import app.log.HwLog2;
import app.trash2.Trash;

import java.util.ArrayList;
import java.util.List;

public final class AbroadListFragment extends TrashListFragment {

    @Override
    public final String getConfirmText(long selectedSize) {
        // The selected size is turned into a readable size string by SizeFormatter using the app
        // context, then inserted into the confirm-select string resource.
        return SystemUtils.getStringFormatted(R.string.phone_spcae_clean_confirm_select, SizeFormatter.formatSize(selectedSize, SystemUtils.appContext));
    }

    @Override
    public final void initAdapter() {
        ArrayList dataList = new ArrayList<>();
        TrashHost trashHost = this.trashHost;
        if (trashHost == null) {
            HwLog2.warnLog("AbroadListFragment", "init adapter, but mTrashListener is null");
            return;
        }
        TrashArguments cleanHelper = trashHost.getCleanHelper();
        if (cleanHelper == null) {
            HwLog2.warnLog("AbroadListFragment", "init adapter, but mTrashListener is null");
            return;
        }
        // The index stored in the TrashArguments chooses which Trash entry this fragment shows; it
        // must lie within [0, size) of the host's items, otherwise the adapter is left untouched.
        int index = cleanHelper.index;
        List<Trash> trashItems = this.trashHost.getTrashItems();
        if (index < 0 || index >= trashItems.size()) {
            HwLog2.warnLog("AbroadListFragment", "init adapter, but index is not in range");
            return;
        }
        Trash trash = trashItems.get(index);
        EvmeLixExpandAdapter evmeLixExpandAdapter = this.expandAdapter;
        if (evmeLixExpandAdapter != null) {
            // The list goes into group 0 of the expandable adapter; when no adapter exists yet,
            // this step is skipped without a log.
            evmeLixExpandAdapter.updateData(0, dataList);
        }
    }

    @Override
    public final void requestRefresh() {
        // The refresh is not done inline: message code 9 is queued to this fragment's handler and
        // runs when the handler processes it.
        handler.obtainMessage(9).sendToTarget();
    }
}
