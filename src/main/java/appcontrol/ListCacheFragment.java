package appcontrol;

import app.hsm.SmartHelper;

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
    public final SmartHelper createDataSource() {
        return new SmartHelper();
    }

    @Override
    public final ListCacheFragment createAdapterHelper() {
        return this;
    }
}
