package app.appdetail.adapter;

import app.netinfo.AppUidAndPidsInfo;

/**
 * Receives the checked item's info together with a caller-supplied flag.
 */
public interface ItemCheckListener {

    /**
     * Handles a checked item.
     *
     * @param info info
     * @param flag flag
     */
    void onItemChecked(AppUidAndPidsInfo info, int flag);
}
