/*
 * A recommend item for file trash whose button runs a quick clean through the TrashMediator that
 * tagged that button. While cleaning is set, the item shows the scanning hint instead of a size,
 * reports no size and reports itself as expandable. A button click either waits for a running scan
 * through a listener or starts the clean at once. A click on any other view records a stat event
 * and is left for the caller to handle.
 */
package evmelix.chunk;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.appfeature.spacecleaner.ui.commonitem.OpenSecondaryParam;
import com.hihonor.systemmanager.appfeature.cynolin.ui.secondaryui.EaseCleanActivity;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;

import app.context2.SystemUtils;
import app.event.ScanResult2;
import app.log.HwLog2;
import app.stat.StatParams;
import kotlin.jvm.internal.Intrinsics;
import space.cleaner.MoveTaskUtil;
import stat.client.NorleLor;

/**
 * file trash
 */
public final class TrashFileChunk extends ChunkItem2 {
    public String scanningHint;
    /**
     * Set by a button click before the mediator lookup, so it stays set even when that click finds
     * no mediator.
     */
    public boolean cleaning;

    public TrashFileChunk() {
        String scanningHint = SystemUtils.getStringRes(R.string.scanning);
        Intrinsics.checkNotNullExpressionValue(scanningHint, "getString(R.string.scanning)");
        this.scanningHint = scanningHint;
    }

    @Override
    public boolean onItemClick(Context context, View view) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(view, "view");

        // Only a button cleans; returning false for other views lets TrashMediator.onClick go on
        // to open the detail page.
        if (view instanceof HwButton) {
            HwButton button = (HwButton) view;
            button.setEnabled(false);
            cleaning = true;
            button.setText(R.string.space_common_msg_cleaning);
            // TrashMediator.onClick stores itself under this tag just before calling onItemClick;
            // without it the click is still consumed but nothing is cleaned.
            Object mediatorValue = view.getTag(R.id.bt_main_recommend_chunk);
            // Get trash mediator
            TrashMediator mediator;
            if (mediatorValue instanceof TrashMediator) {
                mediator = (TrashMediator) mediatorValue;
            } else {
                return true;
            }

            // Get the trash scan handler
            ScanResult2 handler = mediator.listMachine.scanHandler;
            if (handler == null) {
                HwLog2.errorLog("TrashMediator", "clean suggest trash but trash scan handle is null");
                // With no scan handler, a size-0 result is posted in its delayed wait form.
                mediator.sendResultMessage(0, true);
                return true;
            }

            mediator.handler.sendEmptyMessage(273);

            // A running scan defers the clean to CleanSuggestionListener, while a finished one
            // starts cleaning directly; both post a size-0 result first.
            if (!handler.isFinished()) {
                HwLog2.infoMessages("clean suggested trashes, but it is in scanning.");
                mediator.sendResultMessage(0, false);
                handler.addListener(new CleanSuggestionListener(mediator, handler));
            } else {
                mediator.sendResultMessage(0, false);
                MoveTaskUtil.startClean(handler, new CleanProgressListener(mediator));
            }

            return true;
        }
        // size is inherited state; its decimal text goes into the stat parameters.
        NorleLor.statEventValues(1975,
                StatParams.constructParams("total_size", String.valueOf(size)));
        return false;
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_clearup_file;
    }

    @Override
    public Intent createIntent(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");

        OpenSecondaryParam param = new OpenSecondaryParam();
        param.setTitleStr(context.getString(R.string.main_cleannable_trash_file_item_title));
        // Must match getAlreVanType so that results map back to this chunk.
        param.setAlreVanType(10);
        param.setScanType(256);
        param.setEmptyTextID(R.string.no_file_trash_tip);
        param.setEmptyIconID(R.drawable.ic_no_crash_folder);
        param.setOperationResId(R.string.common_delete);

        Intent intent = new Intent(context, EaseCleanActivity.class);
        putParam(intent, param);
        return intent;
    }

    @Override
    public String getSizeText(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        String hint;
        if (cleaning) {
            hint = scanningHint;
        } else {
            hint = super.getSizeText(context);
            Intrinsics.checkNotNullExpressionValue(hint, "super.getSizeText(context)");
        }
        return hint;
    }

    @Override
    public String getTitle(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        String title = context.getString(R.string.main_cleannable_trash_file_item_title);
        Intrinsics.checkNotNullExpressionValue(title, "context.getString(R.stri…le_trash_file_item_title)");
        return title;
    }

    @Override
    public String getSizeTextOrZero() {
        // Uses the application context because no caller context is passed here.
        Context context = SystemUtils.appContext;
        Intrinsics.checkNotNullExpressionValue(context, "getContext()");
        return getSizeText(context);
    }

    @Override
    public int getButtonTextResId() {
        return R.string.space_clean_quick_clean;
    }

    @Override
    public int getAlreVanType() {
        return 10;
    }

    @Override
    public boolean isExpandable() {
        return cleaning;
    }

    @Override
    public boolean hasSize(boolean containsZero) {
        return cleaning ? false : super.hasSize(containsZero);
    }
}
