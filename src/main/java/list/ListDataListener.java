/*
 * Callback set for list loading: it delivers loaded AppControlItem lists, refresh and reset
 * signals, and a loading flag.
 */
package list;

import app.appcontrol.AppControlItem;

import java.util.List;

public interface ListDataListener
{

    public abstract void onItemsLoaded(List<AppControlItem> list);

    public abstract void onRefresh();

    public abstract void onReset();

    public abstract void setLoading(boolean flag);
}
