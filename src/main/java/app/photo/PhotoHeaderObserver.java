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

/**
 * Sets up the photo list and its header for type 1 (outline grid) or type 2 (scanning list), then
 * later refreshes or releases that header.
 */
public final class PhotoHeaderObserver implements PhotoScanningCallback {
    public PhotoHeaderObserver2 header;

    public Fragment fragment;

    public TrashArguments photoData;

    public View rootView;

    public PhotoOutlineExpandGridAdapter outlineAdapter;

    public GridHeadFooterAdapter headerAdapter;

    public HwRecyclerView photoList;

    /**
     * Each grid is built once per observer and reused by bind and attach. A GridLayoutManager can
     * serve only one RecyclerView at a time.
     */
    public final Lazy fourColumnLayout = LazyKt.lazy(FourColumnLayoutFactory.INSTANCE);

    public final Lazy eightColumnLayout = LazyKt.lazy(EightColumnLayoutFactory.INSTANCE);

    @Override // app.photo.PhotoScanningCallback
    public final void start() {
        PhotoHeaderObserver2 photoHeaderObserver2 = this.header;
        if (photoHeaderObserver2 != null) {
            int type = photoHeaderObserver2.type;
            if (type != 1) {
                if (type != 2) {
                    StringBuilder exs = LogUtil.newBuilder("Invalid type ");
                    exs.append(photoHeaderObserver2.type);
                    exs.append(" for refreshing photo header");
                    HwLog2.warnLog("PhotoHeaderObserver", exs.toString());
                    return;
                }
                photoHeaderObserver2.bindHeader();
                return;
            }
            ScanResult2 trashInfo = photoHeaderObserver2.getTrashInfo();
            // Photos are read from the trash group keyed 128L. A missing scan result or group
            // counts as empty.
            TrashGroup group = trashInfo != null ? trashInfo.getTrashGroup(128L) : null;
            int count = group != null ? group.getCount() : 0;
            long size = group != null ? group.getSize() : 0L;
            // Only the total size decides here. A group with photos but zero size still shows the
            // empty view and hides the list.
            if (size != 0) {
                photoHeaderObserver2.showSummary(count, size);
            } else {
                HwLog2.infoLog("PhotoHeaderObserver", "There are no photos to display");
                View findViewById = photoHeaderObserver2.parentView.findViewById(R.id.empty_view);
                if (findViewById != null) {
                    HwTextView hwTextView = (HwTextView) findViewById.findViewById(R.id.empty_text);
                    if (hwTextView != null) {
                        hwTextView.setText(R.string.no_photo_trash_tip);
                    }
                    HwImageView hwImageView = (HwImageView) findViewById.findViewById(R.id.empty_image);
                    if (hwImageView != null) {
                        hwImageView.setImageResource(R.drawable.ic_no_picture);
                    }
                    findViewById.setVisibility(0);
                }
                View findViewById2 = photoHeaderObserver2.parentView.findViewById(R.id.photo_list);
                if (findViewById2 != null) {
                    findViewById2.setVisibility(8);
                }
            }
        }
    }

    @Override // app.photo.PhotoScanningCallback
    public final void bind(int type, View view, Fragment fragment) {
        GridLayoutManager gridLayoutManager;
        Activity activity;
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        this.rootView = view;
        this.fragment = fragment;
        Activity activity6 = fragment.getActivity();
        TrashHost trashHost = activity6 instanceof TrashHost ? (TrashHost) activity6 : null;
        // photoData stays null when the activity is not a TrashHost, and the adapters below
        // receive that null.
        this.photoData = trashHost != null ? trashHost.getCleanHelper() : null;
        HwRecyclerView hwRecyclerView = (HwRecyclerView) view.findViewById(R.id.photo_list);
        if (hwRecyclerView != null) {
            SystemUtilsKt.dispatchWindowInsets(fragment.getActivity(), hwRecyclerView);
            // Safe insets are added to the current padding, so binding the same view again adds
            // them a second time.
            hwRecyclerView.setPadding(hwRecyclerView.getPaddingLeft() + SystemUtilsKt.safeInsetLeft, hwRecyclerView.getPaddingTop(), hwRecyclerView.getPaddingRight() + SystemUtilsKt.safeInsetRight, hwRecyclerView.getPaddingBottom());
        } else {
            hwRecyclerView = null;
        }
        this.photoList = hwRecyclerView;
        // header is never cleared here, so one set by an earlier bind survives if this bind builds
        // none.
        if (type != 1) {
            if (type != 2) {
                HwLog2.warnLog("PhotoHeaderBuilder", "Invalid type " + type + " for building photo header");
            } else {
                Fragment fragment2 = this.fragment;
                Activity activity7 = fragment2 != null ? fragment2.getActivity() : null;
                if (activity7 != null) {
                    View view2 = this.rootView;
                    View findViewById = view2 != null ? view2.findViewById(R.id.header_view) : null;
                    if (findViewById != null) {
                        this.header = new PhotoHeaderObserver2(type, findViewById, view2, activity7);
                    }
                    TextView textView = view2 != null ? (HwTextView) view2.findViewById(R.id.hwsubheader_title_left) : null;
                    if (textView != null) {
                        textView.setText(activity7.getString(R.string.main_recommend_chunk_scanning_title));
                    }
                    View findViewById2 = view2 != null ? view2.findViewById(R.id.hwsubheader_action_right_container) : null;
                    if (findViewById2 != null) {
                        findViewById2.setVisibility(8);
                    }
                    HwRecyclerView hwRecyclerView2 = this.photoList;
                    if (hwRecyclerView2 != null) {
                        hwRecyclerView2.setLayoutManager(new PhotoHeaderBuilder$buildScanning$2(activity7));
                    }
                    if (this.photoList != null) {
                        TrashArguments cleanHelper2 = this.photoData;
                        this.photoList.setAdapter(new PhotoScanningAdapter(activity7, cleanHelper2 != null ? cleanHelper2.scanResult : null));
                    }
                }
            }
        } else {
            Fragment fragment3 = this.fragment;
            if (fragment3 != null) {
                activity = fragment3.getActivity();
            } else {
                activity = null;
            }
            if (activity != null) {
                LayoutInflater layoutInflater = activity.getLayoutInflater();
                Intrinsics.checkNotNullExpressionValue(layoutInflater, "activity.layoutInflater");
                PhotoOutlineExpandGridAdapter photoOutlineExpandGridAdapter2 = new PhotoOutlineExpandGridAdapter(activity, this.photoData, this.fragment);
                this.outlineAdapter = photoOutlineExpandGridAdapter2;
                if (this.photoList != null) {
                    HwRecyclerView hwRecyclerView3 = this.photoList;
                    // Display mode flag 8 selects eight columns and anything else selects four.
                    // attach repeats this choice.
                    if (CommonHelper.getDisplayModeFlag(activity) == 8) {
                        gridLayoutManager = (GridLayoutManager) this.eightColumnLayout.getValue();
                    } else {
                        gridLayoutManager = (GridLayoutManager) this.fourColumnLayout.getValue();
                    }
                    hwRecyclerView3.setLayoutManager(gridLayoutManager);
                }
                // The wrapper must exist before headers are added below. Their add order fixes
                // their on-screen order: the info header first, then the description.
                this.headerAdapter = new GridHeadFooterAdapter(this.outlineAdapter);
                View inflate = layoutInflater.inflate(R.layout.photo_manager_header_info, null);
                if (inflate != null) {
                    GridHeadFooterAdapter headFooterAdapter = this.headerAdapter;
                    if (headFooterAdapter != null) {
                        headFooterAdapter.addHeaderView(inflate);
                    }
                    View view2 = this.rootView;
                    if (view2 != null) {
                        this.header = new PhotoHeaderObserver2(1, inflate, view2, activity);
                    }
                }
                View inflate2 = layoutInflater.inflate(R.layout.main_chunk_description, null);
                if (inflate2 != null) {
                    View findViewById3 = inflate2.findViewById(R.id.subheader_action_right_container);
                    if (findViewById3 != null) {
                        findViewById3.setVisibility(8);
                    }
                    TextView textView2 = (HwTextView) inflate2.findViewById(R.id.subheader_title_left);
                    if (textView2 != null) {
                        textView2.setText(activity.getString(R.string.evmelix_should_clean_trash_tip));
                    }
                    if (textView2 != null) {
                        textView2.setAllCaps(true);
                    }
                    GridHeadFooterAdapter headFooterAdapter2 = this.headerAdapter;
                    if (headFooterAdapter2 != null) {
                        headFooterAdapter2.addHeaderView(inflate2);
                    }
                }
                HwRecyclerView hwRecyclerView4 = this.photoList;
                if (hwRecyclerView4 != null) {
                    // The list's adapter is the wrapper, not the outline adapter. The outline
                    // adapter is attached separately afterwards, and attach repeats this order.
                    hwRecyclerView4.setAdapter(this.headerAdapter);
                }
                PhotoOutlineExpandGridAdapter photoOutlineExpandGridAdapter3 = this.outlineAdapter;
                if (photoOutlineExpandGridAdapter3 != null) {
                    photoOutlineExpandGridAdapter3.attachRecyclerView(this.photoList);
                }
            }
        }
        // Finishes setup by header type. A type 2 header shows a scanning title and listens for
        // scan progress. A type 1 header only becomes clickable.
        PhotoHeaderObserver2 photoHeaderObserver2 = this.header;
        if (photoHeaderObserver2 != null) {
            int type2 = photoHeaderObserver2.type;
            if (type2 != 1) {
                if (type2 != 2) {
                    StringBuilder exs = LogUtil.newBuilder("Invalid type ");
                    exs.append(photoHeaderObserver2.type);
                    exs.append(" for building photo header");
                    HwLog2.warnLog("PhotoHeaderObserver", exs.toString());
                    return;
                }
                HwTextView hwTextView = (HwTextView) photoHeaderObserver2.descriptionView.getValue();
                if (hwTextView != null) {
                    hwTextView.setVisibility(8);
                }
                HwTextView hwTextView2 = (HwTextView) photoHeaderObserver2.titleView.getValue();
                if (hwTextView2 != null) {
                    hwTextView2.setText(photoHeaderObserver2.activity.getString(R.string.scanning));
                }
                ((AtomicBoolean) photoHeaderObserver2.observing.getValue()).set(false);
                // Every bind creates a new listener and adds it to the scan result. Earlier
                // listeners are not removed here.
                photoHeaderObserver2.listener = new PhotoHeaderListener(photoHeaderObserver2);
                ScanResult2 trashInfo = photoHeaderObserver2.getTrashInfo();
                if (trashInfo != null) {
                    trashInfo.addListener(photoHeaderObserver2.listener);
                }
                return;
            }
            photoHeaderObserver2.headerView.setOnClickListener(new HeaderClickListener(photoHeaderObserver2, 1));
        }
    }

    @Override // app.photo.PhotoScanningCallback
    public final void attach(Fragment fragment) {
        GridLayoutManager gridLayoutManager;
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        HwRecyclerView hwRecyclerView = this.photoList;
        if (hwRecyclerView == null) {
            return;
        }
        if (CommonHelper.getDisplayModeFlag(fragment.getActivity()) == 8) {
            gridLayoutManager = (GridLayoutManager) this.eightColumnLayout.getValue();
        } else {
            gridLayoutManager = (GridLayoutManager) this.fourColumnLayout.getValue();
        }
        hwRecyclerView.setLayoutManager(gridLayoutManager);
        HwRecyclerView hwRecyclerView2 = this.photoList;
        if (hwRecyclerView2 != null) {
            // headerAdapter stays null unless a type 1 bind ran, which leaves the list with no
            // adapter.
            hwRecyclerView2.setAdapter(this.headerAdapter);
        }
        PhotoOutlineExpandGridAdapter photoOutlineExpandGridAdapter2 = this.outlineAdapter;
        if (photoOutlineExpandGridAdapter2 != null) {
            photoOutlineExpandGridAdapter2.attachRecyclerView(this.photoList);
        }
    }

    @Override // app.photo.PhotoScanningCallback
    public final void release() {
        // Does nothing if no header was built.
        PhotoHeaderObserver2 photoHeaderObserver2 = this.header;
        if (photoHeaderObserver2 != null) {
            photoHeaderObserver2.unregisterListener();
        }
    }
}
