/*
 * Home-screen card for the block list. loadData hands the shared executor a task that counts
 * unread harassment calls and messages. onBindView captures the title, summary and red-tip views
 * that the task's later posted steps update. The red-tip state object is shared between binding
 * and those updates.
 */
package entry;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.helper2.AppDataHelper;
import card.CardSource;

import security.entry.SecurityToolEntry;

import kotlin.jvm.internal.Intrinsics;

public final class HarassmentEntry extends HomeEntry.HomeEntryCard {
    public static final int defaultValue2;
    public RelativeLayout titleLayout;
    public HwTextView titleView;
    public HwTextView summaryView;
    public final String tag = "EntryHarassment";
    /**
     * Main-looper handler that HarassmentTask uses to post UI work back from the executor thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Created with type 0, the load step, and the same instance is reused on every loadData call.
     */
    public final HarassmentTask loadTask = new HarassmentTask(this, 0);
    public final int titleRes = R.string.systemmanager_module_title_blocklist;
    public final int iconRes = R.drawable.ic_block_mainpage;
    public final int cardBgRes = R.drawable.ic_harassment_homepage_card_bg;
    public final SecurityToolEntry action = AppDataHelper.typeZeroProcessor;
    public final ScanState redTipState = new ScanState();

    static {
        defaultValue2 = 0;
    }

    @Override
    public String getKey() {
        return this.tag;
    }

    @Override
    public int getTitleRes() {
        return this.titleRes;
    }

    @Override
    public int getIconRes() {
        return this.iconRes;
    }

    @Override
    public int getCardIconRes() {
        return this.cardBgRes;
    }

    @Override
    public CardSource getAction() {
        return this.action;
    }

    @Override
    public void loadData() {
        executor.execute(this.loadTask);
    }

    @Override
    public void onBindView(ViewGroup view) {
        this.titleLayout = (RelativeLayout) view.findViewById(R.id.title_layout);
        this.titleView = (HwTextView) view.findViewById(androidx.media.R.id.title);
        this.summaryView = (HwTextView) view.findViewById(R.id.summary);
        ScanState scanState = this.redTipState;
        View redTip = view.findViewById(R.id.red_tip);
        // Unlike the other lookups, a missing red_tip view throws here instead of leaving a null
        // field.
        Intrinsics.checkNotNullExpressionValue(redTip, "it.findViewById(R.id.red_tip)");
        HwImageView redTipView = (HwImageView) redTip;
        scanState.redTipView = redTipView;
        // the red tip is shown only while there are unread items
        if (scanState.virusCount <= 0) {
            redTipView.setVisibility(View.GONE);
        } else {
            if (redTipView.getVisibility() != View.VISIBLE) {
                redTipView.setVisibility(View.VISIBLE);
            }
            redTipView.requestLayout();
        }
        setTitleAlpha(view);
    }
}
