/*
 * Tab fragment that adds no tabs: initTabs is empty, and attaching only calls the superclass and
 * writes an error log entry.
 */
package app.cynerix;

import android.content.Context;

import app.log.HwLog2;

public final class MediaListGridTabFragment extends ListTrashSetTabFragment {
    public MediaListGridTabFragment() {
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        getActivity();
        HwLog2.errorLog("MediaListGridTabFragment", "The activity does't have IWeChatListener interface! ");
    }

    @Override
    public final void initTabs() {
    }
}
