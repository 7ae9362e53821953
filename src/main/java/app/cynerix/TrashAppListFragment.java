/*
 * Shows app cache trash as expandable groups and reports statistics about it. loadTrashData
 * converts the current trash list into nodes and reports per-package selected sizes from a
 * coroutine launched on GlobalScope. reportTopTrashApps rebuilds the adapter's groups from the
 * host's trash items and reports the total size of the first ten. Both rely on state held by the
 * base list fragment: the handler, trashHost, expandAdapter, rootView and the click listeners.
 * createAdapter needs an attached activity and returns null otherwise.
 */
package app.cynerix;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hnlistcardlayout.widget.HnListCardLayout;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.trashtype.AppTrashItem;
import app.expandlist.ExpandableItemAdapter;
import app.expandlist.EvmeLixExpandAdapter;
import app.hsm.SmartHelper;
import kotlinx.coroutines.GlobalScope;
import collections.impl.CollectionUtils2;
import stat.client.StatDispatch;
import stat.client.NorleLor;
import app.cynolin.ReportAppDataCleanContinuation;
import trash.ExpandItemGroup;
import trash.ItemGroup;
import trash.TrashConvertor;
import trash.TrashItem;
import app.trash2.LabeledItem;
import app.trash2.Trash;
import app.trash2.AppCacheGroup;
import space.clean.trash.FooterStyle;
import app.brain.util.BrainUtils;

public final class TrashAppListFragment extends BaseTrashListFragment {

    /**
     * Cleared in onDestroyView, so entries never outlive the view they were built for.
     */
    public LinkedHashMap cache;

    public TrashAppListFragment() {
        super();
        this.cache = new LinkedHashMap();
    }

    @Override
    public final EvmeLixExpandAdapter createAdapter() {
        // Before attach or after detach there is no activity to build views with, so no adapter is
        // created.
        if (getActivity() == null) {
            return null;
        }
        Activity activity = getActivity();
        View.OnClickListener listener = this.checkListener;
        View.OnClickListener itemListener = this.itemClickListener;
        View.OnClickListener actionListener = this.actionClickListener;
        return new ExpandableItemAdapter(activity, listener, itemListener, actionListener);
    }

    @Override
    public final void loadTrashData() {
        handler.sendEmptyMessage(1);
        // The nodes and the checked flag are captured here on the calling thread, so later list or
        // checkbox changes do not alter what the launched report sees.
        ArrayList nodes =
                TrashConvertor.toNodes((AbstractList) getTrashList());
        boolean isChecked = checked;
        NorleLor reporter = NorleLor.INSTANCE;
        SmartHelper.launch(GlobalScope.INSTANCE,
                StatDispatch.dispatcher.plus(StatDispatch.exceptionHandler),
                new ReportAppDataCleanContinuation(reporter, null, 1978, isChecked,
                        () -> {
                            // Sums the selected size per package, largest first.
                            ArrayList arrayList = BrainUtils.copyToArrayList(nodes);
                            LinkedHashMap sizeByPackage = new LinkedHashMap();
                            for (Trash trash : (ArrayList<Trash>) arrayList) {
                                if (trash instanceof LabeledItem) {
                                    LabeledItem labeledItem = (LabeledItem) trash;
                                    // computeIfAbsent seeds a new package with 0 so the put below
                                    // always adds to a number; for example, items A:10, A:30 and
                                    // B:25 give A=40 and B=25.
                                    Long total = (Long) sizeByPackage.computeIfAbsent(
                                            labeledItem.getPackageName(), key -> 0L);
                                    String packageName = labeledItem.getPackageName();
                                    long longValue = total;
                                    sizeByPackage.put(packageName,
                                            labeledItem.getSelectedSize() + longValue);
                                }
                            }
                            // EntryValueComparator compares the right value to the left, so
                            // entries come out largest first: A=40 before B=25.
                            List sortEntries = CollectionUtils2.sortEntries(sizeByPackage.entrySet(),
                                    new EntryValueComparator<>());
                            Map sortedSizes = new LinkedHashMap();
                            for (Map.Entry entry : (List<Map.Entry>) sortEntries) {
                                String packageName = (String) entry.getKey();
                                // A null package name can be a key in the sum map, but it is
                                // dropped here from the reported map.
                                if (packageName != null) {
                                    sortedSizes.put(packageName, entry.getValue());
                                }
                            }
                            return sortedSizes;
                        }),
                2);
    }

    @Override
    public final void onDataChanged() {
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        this.cache.clear();
    }

    @Override
    public final void onReset() {
    }

    @Override
    public final void reportTopTrashApps() {
        try {
            TrashHost host = trashHost;
            if (host != null) {
                // Each element is treated both as an Iterable of children and as an AppCacheGroup;
                // an element of another type fails with a ClassCastException.
                List trashItems = host.getTrashItems();
                if (trashItems != null) {
                    int size = trashItems.size();
                    ArrayList itemGroups = new ArrayList(size);
                    for (int i = 0; i < size; i++) {
                        String name = null;
                        Iterable iterable = (Iterable) trashItems.get(i);
                        int count;
                        // A Collection reports its size directly; any other Iterable is walked
                        // once, and the counter turning negative means it passed
                        // Integer.MAX_VALUE.
                        if (iterable instanceof Collection) {
                            count = ((Collection) iterable).size();
                        } else {
                            count = 0;
                            for (Object item : iterable) {
                                if (++count < 0) {
                                    throw new ArithmeticException("Count overflow has happened.");
                                }
                            }
                        }
                        ArrayList<TrashItem> items = new ArrayList<>(count);
                        // Children are converted by position up to the counted size, keeping their
                        // order in the group.
                        for (int j = 0; j < count; j++) {
                            items.add(AppTrashItem.converter.apply(((AppCacheGroup) trashItems.get(i)).children.get(j)));
                        }
                        FooterStyle style = FooterStyle.mapper.apply((Trash) trashItems.get(i));
                        long sizeLimit = ((AppCacheGroup) trashItems.get(i)).sizeLimit;
                        // A group with no footer style gets a null name.
                        if (style != null) {
                            name = style.getName();
                        }
                        itemGroups.add(new ExpandItemGroup(sizeLimit, name, items));
                    }
                    EvmeLixExpandAdapter evmeLixExpandAdapter = expandAdapter;
                    if (evmeLixExpandAdapter != null) {
                        // The rebuilt groups replace the adapter's data at position 0; without an
                        // adapter they are still used for the statistic below.
                        evmeLixExpandAdapter.updateData(0, itemGroups);
                    }
                    String[] statArgs = new String[2];
                    statArgs[0] = "TOP_TRASH_APP";
                    // Total trash size of the first ten groups, keyed by package name.
                    Map sizes = new LinkedHashMap();
                    int groupCount = 0;
                    for (ItemGroup group : (ArrayList<ItemGroup>) BrainUtils.copyToArrayList(itemGroups)) {
                        // Only the first ten groups, in list order, are reported; twelve groups
                        // would yield at most ten entries.
                        if (groupCount >= 10) {
                            break;
                        }
                        String packageName;
                        // The key is the package of the group's first child; empty groups,
                        // non-labeled first nodes and null packages all use the empty string.
                        if (!group.isEmpty()) {
                            Trash trash = group.getChild(0).getNode();
                            LabeledItem provider;
                            if (trash instanceof LabeledItem) {
                                provider = (LabeledItem) trash;
                            } else {
                                provider = null;
                            }
                            if (provider != null) {
                                packageName = provider.getPackageName();
                                if (packageName == null) {
                                    packageName = "";
                                }
                            } else {
                                packageName = "";
                            }
                        } else {
                            packageName = "";
                        }
                        ArrayList trashes = group.getChildren();
                        long total = 0L;
                        for (TrashItem trashItem : (ArrayList<TrashItem>) BrainUtils.copyToArrayList(trashes)) {
                            total += trashItem.getSize(false);
                        }
                        // Groups sharing a key overwrite each other, so the last one's total wins;
                        // for example, two empty-key groups of 5 and 7 leave "" = 7.
                        sizes.put(packageName, total);
                        groupCount++;
                    }
                    // The map becomes a single JSON object wrapped in a one-element array, giving
                    // a string like [{"A":40}] as the second stat argument.
                    JSONObject[] objects = {new JSONObject(sizes)};
                    statArgs[1] = new JSONArray(objects).toString();
                    NorleLor.statEventValues(1977, statArgs);
                }
            }
        } catch (JSONException e) {
            // JSONArray's array constructor declares JSONException; it is rethrown unchecked so
            // this override needs no throws clause.
            throw sneakyThrow(e);
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        View cardRoot = this.rootView;
        HnListCardLayout hnListCardLayout =
                cardRoot != null ? (HnListCardLayout) cardRoot.findViewById(R.id.all_view) : null;
        if (hnListCardLayout != null) {
            hnListCardLayout.setVisibility(View.VISIBLE);
        }
        if (hnListCardLayout != null) {
            hnListCardLayout.setCardType(1);
        }
        View dividerRoot = this.rootView;
        View topDivider = dividerRoot != null ? dividerRoot.findViewById(R.id.divider_top) : null;
        if (topDivider == null) {
            return;
        }
        topDivider.setVisibility(View.GONE);
    }

    /**
     * Rethrows a checked exception unchanged without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so this throws the original exception as is; the
        // RuntimeException return type only lets callers write throw sneakyThrow(e), and the
        // method never returns.
        throw (T) thrown;
    }
}
