/*
 * Grid fragment that hands out an AbroadGridAdapter only for trash types that share a bit with a
 * fixed mask. It also supplies list data for a given index, and leaves check states alone when
 * asked to keep them. It finishes its view setup in onViewCreated.
 */
package app.cynerix;

import android.os.Bundle;
import android.view.View;

import app.log.HwLog2;
import app.trash2.Trash;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

public final class AbroadGridFragment extends BubbleSwitchController {
    @Override
    public final Optional createViewHolder(int viewType, long trashType) {
        // The type passes if any bit of the mask 0x7800800 is set in it, and viewType plays no
        // part. For example, 2048 (0x800) & 0x7800800 = 0x800, so it is accepted, while 16 (0x10)
        // gives 0 and gets an empty Optional.
        boolean supportedType = (trashType & 0x7800800L) != 0L;
        if (!supportedType) {
            HwLog2.errorLog("AbroadGridFragment", "wrong trashType or viewType!");
            return Optional.empty();
        } else {
            // This fragment is passed twice, once as the click owner the adapter launches viewers
            // from and once as the Fragment argument of the base adapter.
            return Optional.of(new AbroadGridAdapter(this, hostActivity, itemCallback, this));
        }
    }

    @Override
    public final List createDataList(long trashType, int index) {
        // With no listener there is no source for trash items, so an empty list comes back before
        // the index is even checked.
        if (this.trashListener == null) {
            HwLog2.errorLog("AbroadGridFragment", "mTrashListener is null");
            return Collections.emptyList();
        } else {
            HwLog2.infoMessages("AbroadGridFragment", "trashType is:", trashType, "; index is:", index);
            List<Trash> trashList = this.trashListener.getTrashItems();
            // The index must fall within [0, size) of the listener's trash items; an index of -1,
            // or one equal to the size, takes the out-of-range branch.
            if (index >= 0 && index < trashList.size()) {
                if (this.trashListener.getCleanHelper() != null) {
                    return Collections.emptyList();
                }
                HwLog2.errorLog("AbroadGridFragment", "create data, but data holder is null.");
                return Collections.emptyList();
            } else {
                HwLog2.errorLog("AbroadGridFragment", "create data, but index is not in range.");
                return Collections.emptyList();
            }
        }
    }

    @Override
    public final void keepCheckStatus() {
        HwLog2.infoLog("AbroadGridFragment", "Do not erase the check status for the abroad grid trashes.");
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView runs after the base class has finished its own handling of the created view.
        initView();
    }
}
