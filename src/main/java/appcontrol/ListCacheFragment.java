package appcontrol;

import app.list.ItemSource;
import app.pelnotia.AppStartupBridge;

import java.util.LinkedHashMap;

public final class ListCacheFragment extends AppControlBaseFragment {

    public LinkedHashMap cache = new LinkedHashMap();

    @Override
    public final void clearItems() {
        this.cache.clear();
    }

    /**
     * The fragment acts as its own adapter helper, and its cache is emptied whenever the view is
     * torn down.
     */
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        clearItems();
    }

    @Override
    public final ItemSource createDataSource() {
        // Without system programs shown, the list is strict: system apps other than launcher
        // ones are left out.
        return showSystem -> AppStartupBridge.FwkBinderAccess.getAppControlList(!showSystem);
    }

    @Override
    public final ListCacheFragment createAdapterHelper() {
        return this;
    }
}
