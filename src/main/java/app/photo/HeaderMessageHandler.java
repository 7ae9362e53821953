/*
 * Turns handler messages from a photo scan into UI updates for one of two observer kinds, chosen
 * by mode. Message code 1 reports progress in arg1, code 2 signals that the header or category
 * should be rebuilt, and anything else, including a null message, is only logged. The owner passed
 * to the constructor must match the mode: PhotoHeaderObserver2 for mode 0, PhotoCategoryObserver
 * otherwise.
 */
package app.photo;

import android.os.Message;

import app.helper.FragmentUtils;
import app.helper.LogUtil;
import app.log.HwLog2;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import common.handler.SafeHandler;
import kotlin.jvm.internal.Intrinsics;

public final class HeaderMessageHandler implements SafeHandler.MessageCallback {
    public final int mode;

    public final PhotoObserver owner;

    public HeaderMessageHandler(PhotoObserver observer, int mode) {
        this.mode = mode;
        this.owner = observer;
    }

    @Override
    public final void handleMessage(Message message) {
        ScanCallback scanCallback;
        switch (this.mode) {
            case 0:
                // Mode 0 assumes the owner is a PhotoHeaderObserver2; any other observer type
                // fails here with a ClassCastException.
                PhotoHeaderObserver2 header = (PhotoHeaderObserver2) this.owner;
                Intrinsics.checkNotNullParameter(header, "this$0");
                Integer headerWhat = message != null ? Integer.valueOf(message.what) : null;
                if (headerWhat != null && headerWhat.intValue() == 1) {
                    // arg1 holds the scan progress; formatPercent turns it, with 0 as its second
                    // argument, into the text placed into the scanned_percent string shown as the
                    // header title.
                    String percent = FragmentUtils.formatPercent(message.arg1, 0);
                    HwTextView hwTextView = (HwTextView) header.titleView.getValue();
                    // The title view comes from a lazy value and may be null, in which case the
                    // progress is dropped.
                    if (hwTextView != null) {
                        hwTextView.setText(header.activity.getString(R.string.scanned_percent, new Object[]{percent}));
                    }
                } else if (headerWhat != null && headerWhat.intValue() == 2) {
                    header.bindHeader();
                } else {
                    // A null message also reaches this branch, and appending the null Integer logs
                    // the text "invalid message null".
                    StringBuilder invalidLog = LogUtil.newBuilder("invalid message ");
                    invalidLog.append(message != null ? Integer.valueOf(message.what) : null);
                    HwLog2.warnLog("PhotoHeaderObserver", invalidLog.toString());
                }
                return;
            default:
                // Every mode other than 0 assumes a PhotoCategoryObserver owner.
                PhotoCategoryObserver photoCategoryObserver = (PhotoCategoryObserver) this.owner;
                Intrinsics.checkNotNullParameter(photoCategoryObserver, "this$0");
                Integer categoryWhat = message != null ? Integer.valueOf(message.what) : null;
                if (categoryWhat != null && categoryWhat.intValue() == 1) {
                    scanCallback = (ScanCallback) photoCategoryObserver.scanCallbackLazy.getValue();
                    if (scanCallback != null) {
                        // Progress goes out together with the observer's current scanState; when
                        // the lazy callback yields null, nothing is reported.
                        scanCallback.onProgress(photoCategoryObserver.scanState, message.arg1);
                    }
                } else if (categoryWhat != null && categoryWhat.intValue() == 2) {
                    photoCategoryObserver.dispatchUpdate();
                } else {
                    StringBuilder invalidLog = LogUtil.newBuilder("invalid message ");
                    invalidLog.append(message != null ? Integer.valueOf(message.what) : null);
                    HwLog2.warnLog("PhotoRecommendObserver", invalidLog.toString());
                }
                return;
        }
    }
}
