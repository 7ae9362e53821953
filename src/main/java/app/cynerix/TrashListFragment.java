package app.cynerix;

import app.expandlist.EvmeLixExpandAdapter;
import app.expandlist.ExpandableItemAdapter;

/**
 * A trash list page of the host's scan whose subclass only builds its groups (initAdapter) and
 * its confirm text: the rows are those of BaseTrashListFragment's ExpandableItemAdapter, and a
 * confirmed clean needs nothing before the delete.
 */
public abstract class TrashListFragment extends BaseTrashListFragment {
    @Override
    public EvmeLixExpandAdapter createAdapter() {
        return getActivity() == null ? null
                : new ExpandableItemAdapter(getActivity(), checkListener, itemClickListener, actionClickListener);
    }

    @Override
    public void loadTrashData() {
    }

    @Override
    public void onDataChanged() {
    }

    @Override
    public void onReset() {
    }

    @Override
    public void reportTopTrashApps() {
    }
}
