/*
 * Drives the photo manager header. Once the scan result's finish mask has bit 128 set, it fills
 * the title and description with the count and size of group 128 and makes the header open the
 * photo grid. The title view, description view, scan result and observing flag are all lazies, so
 * the views are found and the host activity is queried only on first use. Once set, the observing
 * flag keeps later bindHeader calls from binding again. Messages sent by the scan listener go
 * through a SafeHandler, and this object holds that handler's callback.
 */
package app.photo;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;

import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.concurrent.atomic.AtomicBoolean;

import app.event.ScanResult2;
import app.cynerix.TrashHost;
import app.trash2.TrashGroup;
import app.log.HwLog2;
import app.cleanup.FileUtil;
import common.handler.SafeHandler;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import stat.client.NorleLor;

public final class PhotoHeaderObserver2 implements PhotoObserver {
    /**
     * Only the value 2 is checked in this class, in unregisterListener.
     */
    public final int type;
    public final View headerView;
    public final View parentView;
    public final Activity activity;
    public final Lazy trashInfo;
    public final Lazy titleView;
    /**
     * Holds an AtomicBoolean that bindHeader sets once the header is bound; nothing here clears
     * it.
     */
    public final Lazy observing;
    public final Lazy descriptionView;
    public PhotoHeaderListener listener;
    /** The handler's callback: SafeHandler holds it only weakly, so the observer keeps it. */
    public final HeaderMessageHandler callBack;
    public final SafeHandler handler;


    final class TrashInfoLookup extends Lambda implements Function0 {
        public TrashInfoLookup() { super(0); }

        @Override
        public final Object invoke() {
            // If the activity is not a TrashHost, the lazy value is null; a Kotlin lazy stores
            // that null and does not run the lookup again.
            Activity hostActivity = PhotoHeaderObserver2.this.activity;
            TrashHost host;
            if (hostActivity instanceof TrashHost) {
                host = (TrashHost) hostActivity;
            } else {
                host = null;
            }

            return host != null ? host.getScanHandler() : null;
        }
    }


    final class TitleViewLookup extends Lambda implements Function0 {
        public TitleViewLookup() { super(0); }

        @Override
        public final Object invoke() {
            // findViewById gives null when the header lacks this id, so every reader null-checks
            // the lazy value.
            return (HwTextView) headerView.findViewById(R.id.tv_photo_manager_header_title);
        }
    }


    final class DescriptionViewLookup extends Lambda implements Function0 {
        public DescriptionViewLookup() { super(0); }

        @Override
        public final Object invoke() {
            return (HwTextView) headerView.findViewById(R.id.tv_photo_manager_header_description);
        }
    }


    public PhotoHeaderObserver2(int type, View headerView, View parentView, Activity activity) {
        super();
        this.type = type;
        this.headerView = headerView;
        this.parentView = parentView;
        this.activity = activity;
        // These lazies only capture lookups; no view or host is touched until a value is first
        // read.
        this.titleView = LazyKt.lazy((Function0) (new TitleViewLookup()));
        this.descriptionView = LazyKt.lazy((Function0) (new DescriptionViewLookup()));
        this.trashInfo = LazyKt.lazy((Function0) (new TrashInfoLookup()));
        this.observing = LazyKt.lazy((Function0) HeaderFlagFactory.INSTANCE);
        this.callBack = new HeaderMessageHandler(this, 0);
        // The callback is created first and kept in a field, so the handler wraps a callback that
        // lives as long as this observer.
        this.handler = new SafeHandler(callBack);
    }



    /**
     * Does nothing when the host supplies no scan result.
     */
    public final void bindHeader() {
        ScanResult2 info = this.getTrashInfo();
        if (info != null) {
            long trashTypes = info.getFinishType();
            // For example, a mask of 0x81 has bit 128 set and passes, while 0x01 does not. In that
            // case the header stays unbound, and a later call can try again.
            if (!((AtomicBoolean) this.observing.getValue()).get() && (trashTypes & 128L) == 128L) {
                ((AtomicBoolean) this.observing.getValue()).set(true);
                // The result is read again here. A missing result or a missing group 128 skips
                // only the summary; the click listener is still installed and the flag stays set.
                ScanResult2 current = this.getTrashInfo();
                if (current != null) {
                    TrashGroup group = current.getTrashGroup(128L);
                    if (group != null) {
                        this.showSummary(group.getCount(), group.getSize());
                    }
                }

                this.headerView.setOnClickListener(new HeaderClickListener(this, 0));
            }

        }
    }

    public final ScanResult2 getTrashInfo() {
        return (ScanResult2) this.trashInfo.getValue();
    }

    public final void onPhotoHeaderClick() {
        ScanResult2 info = this.getTrashInfo();
        if (info != null) {
            long handlerId = info.handlerId;
            // Opens the grid for trash type 128 and sub type 1 with the all-photo title, passing
            // the scan's handler id.
            Intent intent = PhotoIntents.newPhotoGridIntent(this.activity, handlerId, 128L, 1, R.string.space_clean_trash_all_photo);
            // The stat event is recorded before the launch, so it is counted even when the launch
            // fails.
            NorleLor.statSingle(1901);

            try {
                this.activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                HwLog2.errorLog("PhotoHeaderObserver", "onPhotoHeaderClick, exception in start activity");
            }
        }
    }

    /**
     * Only type 2 has a listener on the scan, and only if bind assigned one; otherwise this call
     * does nothing.
     */
    public final void unregisterListener() {
        if (this.type == 2 && this.listener != null) {
            ScanResult2 info = this.getTrashInfo();
            if (info != null) {
                info.removeListener(this.listener);
            }
        }
    }

    public final void showSummary(int count, long totalSize) {
        HwTextView title = (HwTextView) this.titleView.getValue();
        if (title != null) {
            Resources res = this.activity.getResources();
            // getQuantityString picks the plural form for count and also formats count into the
            // text. A null Resources sets the title text to null.
            title.setText(res != null
                    ? res.getQuantityString(R.plurals.space_clean_all_image_clean_title, count, Integer.valueOf(count))
                    : null);
        }

        String totalPhotoSize = FileUtil.formatFileSize(totalSize);
        String description = this.activity.getString(R.string.space_clean_all_image_clean_description, totalPhotoSize);
        HwTextView descView = (HwTextView) this.descriptionView.getValue();
        if (descView != null) {
            // Show the total size inside the description in the primary text color
            SpannableString spannable = new SpannableString(description);
            // Finds the first occurrence of the size text in the formatted description. For
            // example, a 5-character size found at index 10 gives a span from 10 to 15.
            int start = kotlin.text.StringsKt.indexOf(description, totalPhotoSize, 0, false);
            int end = totalPhotoSize.length() + start;
            TypedValue colorTv = new TypedValue();
            // Resolves textColorPrimary from the theme to a color resource id, then loads that
            // color using the same theme.
            this.activity.getTheme().resolveAttribute(android.R.attr.textColorPrimary, colorTv, true);
            int color = this.activity.getResources().getColor(colorTv.resourceId, this.activity.getTheme());
            spannable.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            descView.setText(spannable);
        }

        HwTextView descriptionText = (HwTextView) this.descriptionView.getValue();
        if (descriptionText != null) {
            descriptionText.setVisibility(View.VISIBLE);
        }
    }


}
