/*
 * Base fragment that shows a list through a CommonAdapter and switches between the list and an
 * empty-state view. onViewCreated records the root view, binds an adapter set earlier, attaches an
 * item click listener and looks up the empty-view stub. Loader results arrive in onLoadFinished,
 * which passes them to showResults. showResults fills the adapter, builds the empty view the first
 * time the list is empty and toggles the empty, content and footer views. It ends by casting this
 * fragment to SelectListFragment, so any subclass that receives results must be one.
 */
package app.ui3;

import android.app.Fragment;
import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;

import app.dispatch3.ItemClickListener;
import app.feature2.CommonAdapter;
import app.log.HwLog2;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.LinkedHashMap;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;
import evmelix.SelectListFragment;

/**
 * list 展示界面
 */
public abstract class BaseListFragment<T, D extends List<? extends T>> extends Fragment implements LoaderManager.LoaderCallbacks {
    public static final int DEFAULT_VALUE = 0;


    /**
     * A resource id of 0 means no custom text or image was set for the empty view, so the layout's
     * own is kept.
     */
    public static final int NO_STATE = 0;

    /**
     * May be set before the view exists; onViewCreated then binds it to listView.
     */
    public CommonAdapter<T> adapter;

    public View contentView;

    public View rootView;

    /**
     * Assigned outside this class; when it is still null in onViewCreated, no adapter or click
     * listener is attached.
     */
    public AdapterView<CommonAdapter<T>> listView;

    public ViewStub emptyStub;

    /**
     * Null until showResults first finds R.id.empty_view; later calls reuse the found view.
     */
    public View emptyView;

    /**
     * Shown and hidden together with contentView, opposite to the empty view.
     */
    public View footerView;

    public int emptyTextRes;

    public int emptyImageRes;

    /**
     * Emptied by clearCache when the fragment's view is destroyed.
     */
    public LinkedHashMap itemCache = new LinkedHashMap();

    public void clearCache() {
        itemCache.clear();
    }

    /**
     * Does nothing for a null view or a view already at the requested visibility, so setVisibility
     * runs only on a real change.
     */
    private static void setVisibilityIfChanged(int visibility, View view) {
        if ((view == null ? false : view.getVisibility() == visibility) || view == null) {
            return;
        }
        view.setVisibility(visibility);
    }

    public final void setAdapter(CommonAdapter<T> commonAdapter) {
        this.adapter = commonAdapter;
        if (this.listView != null) {
            this.listView.setAdapter(commonAdapter);
        }
    }

    public final void showResults(List list) {
        CommonAdapter<T> commonAdapter = this.adapter;
        if (commonAdapter != null) {
            commonAdapter.setItems(list);

            this.setVisibilityIfChanged(0x8, null);

            if (this.adapter != null) {
                // Emptiness comes from the adapter after setItems, not from the list argument.
                boolean isEmpty = this.adapter.isEmpty();
                if (isEmpty) {
                    HwLog2.infoLog("BaseListFragment", "show empty view");

                    // The empty view is built only once: only while it has not been found yet and
                    // a root view exists.
                    if (this.emptyView == null && this.rootView != null) {
                        // A ViewStub has a parent only until it is inflated, and inflate throws
                        // once the parent is gone, so this check prevents a second inflate.
                        if ((this.emptyStub == null ? null : this.emptyStub.getParent()) != null && this.emptyStub != null) {
                            this.emptyStub.inflate();
                        }
                        View rootView = this.rootView;
                        if (rootView != null) {
                            View emptyView = rootView.findViewById(R.id.empty_view);
                            if (emptyView != null) {
                                this.emptyView = emptyView;
                                HwTextView textView = emptyView.findViewById(R.id.empty_text);
                                if (textView != null) {
                                    int textRes = this.emptyTextRes;
                                    // With emptyTextRes left at 0 the text is not touched; a value
                                    // such as a string resource id replaces it.
                                    if (textRes != NO_STATE) {
                                        textView.setText(textRes);
                                    }
                                }

                                HwImageView imageView = this.emptyView == null ? null : (HwImageView) this.emptyView.findViewById(R.id.empty_image);
                                if (imageView != null) {
                                    int imageRes = this.emptyImageRes;
                                    if (imageRes != NO_STATE) {
                                        imageView.setImageResource(imageRes);
                                    }
                                }
                            }
                        }
                    }

                    // Empty list: show the empty view and hide content and footer; 0 is
                    // View.VISIBLE and 8 is View.GONE.
                    this.setVisibilityIfChanged(0x0, this.emptyView);

                    this.setVisibilityIfChanged(0x8, contentView);

                    this.setVisibilityIfChanged(0x8, footerView);
                } else {
                    // Non-empty list: the reverse, hiding the empty view (if it was ever built)
                    // and showing content and footer.
                    this.setVisibilityIfChanged(0x8, this.emptyView);

                    this.setVisibilityIfChanged(0x0, contentView);

                    this.setVisibilityIfChanged(0x0, footerView);

                    HwLog2.infoLog("BaseListFragment", "hide empty view");
                }
            }


            ((SelectListFragment) this).updateCheckState();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearCache();
    }

    @Override
    public final void onLoadFinished(Loader loader, Object result) {
        List data = (List) result;

        Intrinsics.checkNotNullParameter(loader, "loader");
        showResults(data);
    }

    @Override
    public final void onLoaderReset(Loader loader) {
        Intrinsics.checkNotNullParameter(loader, "loader");

    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        // rootView must be set first, because the stub lookup at the end and later calls to
        // showResults read it.
        this.rootView = view;
        CommonAdapter<T> commonAdapter = this.adapter;
        if (commonAdapter != null) {
            setAdapter(commonAdapter);
        }
        AdapterView<CommonAdapter<T>> adapterView = this.listView;
        if (adapterView != null) {
            adapterView.setOnItemClickListener(new ItemClickListener(1, this));
        }
        // Without a separate content view, the list view itself is what showResults hides and
        // shows.
        if (this.contentView == null) {
            this.contentView = this.listView;
        }
        View rootView = this.rootView;
        // Looked up again on each view creation, so a recreated view gets its own uninflated stub.
        this.emptyStub = rootView == null ? null : (ViewStub) rootView.findViewById(R.id.empty_view);
    }
}
