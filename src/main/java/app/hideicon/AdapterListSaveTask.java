/*
 * Hands the adapter's current item list to the shared AppHideManager instance; HideAppFragment
 * runs it on the task executor after a drag has moved an item.
 */
package app.hideicon;

import app.hide.AppHideManager;
import com.hihonor.hideapp.adapter.UserCardViewNewListAdapter;

public final class AdapterListSaveTask implements Runnable
{
    public final UserCardViewNewListAdapter adapter;

    public AdapterListSaveTask(UserCardViewNewListAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public void run()
    {
        AppHideManager.Holder.INSTANCE.updateAllHideApks(adapter.items);
    }
}
