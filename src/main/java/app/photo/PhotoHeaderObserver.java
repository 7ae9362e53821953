/*
 * Builds and drives the header area above a photo RecyclerView in one of two layouts. bind runs
 * first: it takes scan data from a TrashHost activity and finds photo_list. For type 1 it sets up
 * an outline grid wrapped in a header/footer adapter, and for type 2 a scanning list. It then
 * creates a PhotoHeaderObserver2 and configures it: a click handler for type 1, a scan-result
 * listener for type 2. start later fills in the header, attach re-applies the column layout and
 * adapter, and release removes the header's listener; each does nothing when bind left the header
 * or list null.
 */
package app.photo;

import android.app.Activity;
import android.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import hi.SystemUtilsKt;
import app.event.ScanResult2;
import app.helper.LogUtil;
import app.log.HwLog2;
import app.cynerix.TrashArguments;
import app.cynerix.TrashHost;
import app.trash2.TrashGroup;
import app.utils.CommonHelper;
import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.appfeature.cynolin.ui.photomanager.PhotoHeaderBuilder$buildScanning$2;
import com.hihonor.systemmanager.appfeature.cynolin.ui.photomanager.PhotoOutlineExpandGridAdapter;
import com.hihonor.systemmanager.appfeature.cynolin.ui.photomanager.PhotoScanningAdapter;
import com.hihonor.systemmanager.appfeature.cynolin.view.GridHeadFooterAdapter;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Lazy;
import kotlin.LazyKt;

import java.util.concurrent.atomic.AtomicBoolean;

public final class PhotoHeaderObserver implements PhotoScanningCallback {
    /**
     * Set in bind, and only when the needed activity and views exist; while it is null, start and
     * release return without doing anything.
     */
    public PhotoHeaderObserver2 header;

    public Fragment fragment;

    /**
     * Comes from the host activity's getCleanHelper when that activity implements TrashHost,
     * otherwise null; the adapters built in bind then receive null data.
     */
    public TrashArguments photoData;

    public View rootView;

    public PhotoOutlineExpandGridAdapter outlineAdapter;

    public GridHeadFooterAdapter headerAdapter;

    public HwRecyclerView photoList;

    /**
     * Each grid layout is built once, on first use, and the same instance is handed to the list
     * again by bind and by every later attach.
     */
    public final Lazy fourColumnLayout = LazyKt.lazy(FourColumnLayoutFactory.INSTANCE);

    public final Lazy eightColumnLayout = LazyKt.lazy(EightColumnLayoutFactory.INSTANCE);

    @Override
    public final void start() {
        PhotoHeaderObserver2 header = this.header;
        if (header != null) {
            // Type 1 shows a summary or empty state, type 2 rebuilds the scanning header, and any
            // other type only logs a warning.
            int type = header.type;
            if (type != 1) {
                if (type != 2) {
                    StringBuilder invalidTypeLog = LogUtil.newBuilder("Invalid type ");
                    invalidTypeLog.append(header.type);
                    invalidTypeLog.append(" for refreshing photo header");
                    HwLog2.warnLog("PhotoHeaderObserver", invalidTypeLog.toString());
                    return;
                }
                header.bindHeader();
                return;
            }
            ScanResult2 trashInfo = header.getTrashInfo();
            // The summary reads only the trash group with key 128; a missing scan result or group
            // gives a count of 0 and a size of 0.
            TrashGroup group = trashInfo != null ? trashInfo.getTrashGroup(128L) : null;
            int count = group != null ? group.getCount() : 0;
            long size = group != null ? group.getSize() : 0L;
            // The choice rests on total size, not count, so a group with items but zero bytes
            // still gets the empty state.
            if (size != 0) {
                header.showSummary(count, size);
            } else {
                HwLog2.infoLog("PhotoHeaderObserver", "There are no photos to display");
                // Empty state: shows the no-photo text and image inside empty_view, then hides the
                // photo list.
                View emptyView = header.parentView.findViewById(R.id.empty_view);
                if (emptyView != null) {
                    HwTextView hwTextView = (HwTextView) emptyView.findViewById(R.id.empty_text);
                    if (hwTextView != null) {
                        hwTextView.setText(R.string.no_photo_trash_tip);
                    }
                    HwImageView hwImageView = (HwImageView) emptyView.findViewById(R.id.empty_image);
                    if (hwImageView != null) {
                        hwImageView.setImageResource(R.drawable.ic_no_picture);
                    }
                    emptyView.setVisibility(View.VISIBLE);
                }
                View photoListView = header.parentView.findViewById(R.id.photo_list);
                if (photoListView != null) {
                    photoListView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public final void bind(int type, View view, Fragment fragment) {
        GridLayoutManager gridLayoutManager;
        Activity activity;
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        this.rootView = view;
        this.fragment = fragment;
        Activity hostActivity = fragment.getActivity();
        // An activity that does not implement TrashHost leaves photoData null.
        TrashHost trashHost = hostActivity instanceof TrashHost ? (TrashHost) hostActivity : null;
        this.photoData = trashHost != null ? trashHost.getCleanHelper() : null;
        HwRecyclerView hwRecyclerView = (HwRecyclerView) view.findViewById(R.id.photo_list);
        if (hwRecyclerView != null) {
            SystemUtilsKt.dispatchWindowInsets(fragment.getActivity(), hwRecyclerView);
            // After window insets are dispatched to the list, the safe-area left and right insets
            // are added on top of its existing horizontal padding.
            hwRecyclerView.setPadding(hwRecyclerView.getPaddingLeft() + SystemUtilsKt.safeInsetLeft, hwRecyclerView.getPaddingTop(), hwRecyclerView.getPaddingRight() + SystemUtilsKt.safeInsetRight, hwRecyclerView.getPaddingBottom());
        } else {
            hwRecyclerView = null;
        }
        this.photoList = hwRecyclerView;
        // Type 1 builds the outline grid and type 2 the scanning list; any other type only logs,
        // leaving this.header unchanged for the configuration step below.
        if (type != 1) {
            if (type != 2) {
                HwLog2.warnLog("PhotoHeaderBuilder", "Invalid type " + type + " for building photo header");
            } else {
                Fragment boundFragment = this.fragment;
                Activity headerActivity = boundFragment != null ? boundFragment.getActivity() : null;
                if (headerActivity != null) {
                    View root = this.rootView;
                    View headerView = root != null ? root.findViewById(R.id.header_view) : null;
                    if (headerView != null) {
                        // The type 2 header is created only when the root view has a header_view
                        // child.
                        this.header = new PhotoHeaderObserver2(type, headerView, root, headerActivity);
                    }
                    TextView scanningTitle = root != null ? (HwTextView) root.findViewById(R.id.hwsubheader_title_left) : null;
                    if (scanningTitle != null) {
                        scanningTitle.setText(headerActivity.getString(R.string.main_recommend_chunk_scanning_title));
                    }
                    View actionContainer = root != null ? root.findViewById(R.id.hwsubheader_action_right_container) : null;
                    if (actionContainer != null) {
                        actionContainer.setVisibility(View.GONE);
                    }
                    HwRecyclerView scanningList = this.photoList;
                    if (scanningList != null) {
                        // The scanning list gets its own layout manager built for the activity,
                        // rather than one of the lazy grid layouts.
                        scanningList.setLayoutManager(new PhotoHeaderBuilder$buildScanning$2(headerActivity));
                    }
                    if (this.photoList != null) {
                        TrashArguments scanArguments = this.photoData;
                        // The scanning adapter reads the scanResult of photoData, or null when
                        // there is no TrashHost.
                        this.photoList.setAdapter(new PhotoScanningAdapter(headerActivity, scanArguments != null ? scanArguments.scanResult : null));
                    }
                }
            }
        } else {
            Fragment boundFragment = this.fragment;
            if (boundFragment != null) {
                activity = boundFragment.getActivity();
            } else {
                activity = null;
            }
            if (activity != null) {
                LayoutInflater layoutInflater = activity.getLayoutInflater();
                Intrinsics.checkNotNullExpressionValue(layoutInflater, "activity.layoutInflater");
                PhotoOutlineExpandGridAdapter newOutlineAdapter = new PhotoOutlineExpandGridAdapter(activity, this.photoData, this.fragment);
                this.outlineAdapter = newOutlineAdapter;
                if (this.photoList != null) {
                    HwRecyclerView outlineList = this.photoList;
                    // Display-mode flag 8 selects the eight-column grid and any other value the
                    // four-column grid; attach repeats this test so the column count follows the
                    // current mode.
                    if (CommonHelper.getDisplayModeFlag(activity) == 8) {
                        gridLayoutManager = (GridLayoutManager) this.eightColumnLayout.getValue();
                    } else {
                        gridLayoutManager = (GridLayoutManager) this.fourColumnLayout.getValue();
                    }
                    outlineList.setLayoutManager(gridLayoutManager);
                }
                // The outline adapter is wrapped so that header views can sit above the grid; the
                // info header is added first, then the description header, and they appear in that
                // order.
                this.headerAdapter = new GridHeadFooterAdapter(this.outlineAdapter);
                // Inflated without a parent; this view becomes the type 1 header's view, but the
                // header is created only if bind already stored a root view.
                View infoHeader = layoutInflater.inflate(R.layout.photo_manager_header_info, null);
                if (infoHeader != null) {
                    GridHeadFooterAdapter headFooterAdapter = this.headerAdapter;
                    if (headFooterAdapter != null) {
                        headFooterAdapter.addHeaderView(infoHeader);
                    }
                    View root = this.rootView;
                    if (root != null) {
                        this.header = new PhotoHeaderObserver2(1, infoHeader, root, activity);
                    }
                }
                View descriptionHeader = layoutInflater.inflate(R.layout.main_chunk_description, null);
                if (descriptionHeader != null) {
                    // The description header hides its right-hand action area and shows the
                    // should-clean tip in capitals.
                    View actionContainer = descriptionHeader.findViewById(R.id.subheader_action_right_container);
                    if (actionContainer != null) {
                        actionContainer.setVisibility(View.GONE);
                    }
                    TextView descriptionTitle = (HwTextView) descriptionHeader.findViewById(R.id.subheader_title_left);
                    if (descriptionTitle != null) {
                        descriptionTitle.setText(activity.getString(R.string.evmelix_should_clean_trash_tip));
                    }
                    if (descriptionTitle != null) {
                        descriptionTitle.setAllCaps(true);
                    }
                    GridHeadFooterAdapter headFooterAdapter = this.headerAdapter;
                    if (headFooterAdapter != null) {
                        headFooterAdapter.addHeaderView(descriptionHeader);
                    }
                }
                HwRecyclerView outlineList = this.photoList;
                if (outlineList != null) {
                    // The list gets the wrapper adapter, not the bare outline adapter, so that the
                    // header views are shown.
                    outlineList.setAdapter(this.headerAdapter);
                }
                PhotoOutlineExpandGridAdapter outlineAdapter = this.outlineAdapter;
                if (outlineAdapter != null) {
                    // The outline adapter is given the list only after the wrapper adapter has
                    // been set on it.
                    outlineAdapter.attachRecyclerView(this.photoList);
                }
            }
        }
        // Second phase: configures whichever header the steps above created, based on the header's
        // own type.
        PhotoHeaderObserver2 header = this.header;
        if (header != null) {
            int headerType = header.type;
            if (headerType != 1) {
                if (headerType != 2) {
                    StringBuilder invalidTypeLog = LogUtil.newBuilder("Invalid type ");
                    invalidTypeLog.append(header.type);
                    invalidTypeLog.append(" for building photo header");
                    HwLog2.warnLog("PhotoHeaderObserver", invalidTypeLog.toString());
                    return;
                }
                // A type 2 header starts in the scanning state, with its description hidden and
                // its title set to the scanning text.
                HwTextView descriptionView = (HwTextView) header.descriptionView.getValue();
                if (descriptionView != null) {
                    descriptionView.setVisibility(View.GONE);
                }
                HwTextView titleView = (HwTextView) header.titleView.getValue();
                if (titleView != null) {
                    titleView.setText(header.activity.getString(R.string.scanning));
                }
                ((AtomicBoolean) header.observing.getValue()).set(false);
                // The listener field is overwritten with a new PhotoHeaderListener, which is added
                // to the scan result so scan events reach the header; release removes it again
                // through unregisterListener.
                header.listener = new PhotoHeaderListener(header);
                ScanResult2 trashInfo = header.getTrashInfo();
                if (trashInfo != null) {
                    trashInfo.addListener(header.listener);
                }
                return;
            }
            // A type 1 header view reacts to clicks through HeaderClickListener, which calls
            // onPhotoHeaderClick.
            header.headerView.setOnClickListener(new HeaderClickListener(header, 1));
        }
    }

    @Override
    public final void attach(Fragment fragment) {
        GridLayoutManager gridLayoutManager;
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        HwRecyclerView hwRecyclerView = this.photoList;
        // attach is a no-op until bind has found photo_list.
        if (hwRecyclerView == null) {
            return;
        }
        if (CommonHelper.getDisplayModeFlag(fragment.getActivity()) == 8) {
            gridLayoutManager = (GridLayoutManager) this.eightColumnLayout.getValue();
        } else {
            gridLayoutManager = (GridLayoutManager) this.fourColumnLayout.getValue();
        }
        hwRecyclerView.setLayoutManager(gridLayoutManager);
        HwRecyclerView adapterList = this.photoList;
        if (adapterList != null) {
            // Re-sets the wrapper adapter that a type 1 bind built, followed by the outline
            // adapter's attachment, in the same order bind uses.
            adapterList.setAdapter(this.headerAdapter);
        }
        PhotoOutlineExpandGridAdapter outlineAdapter = this.outlineAdapter;
        if (outlineAdapter != null) {
            outlineAdapter.attachRecyclerView(this.photoList);
        }
    }

    @Override
    public final void release() {
        PhotoHeaderObserver2 header = this.header;
        if (header != null) {
            // Removes the scan listener that bind registered for a type 2 header.
            header.unregisterListener();
        }
    }
}
