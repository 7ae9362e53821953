/*
 * Home-screen card for mobile data. It has a fixed title, icon and card background, an action
 * taken from AppDataHelper, and a load step that queues NetworkLoadTask on the shared executor.
 */
package entry;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.helper2.AppDataHelper;
import card.CardSource;

import security.entry.CyveMexEntry;

public final class NetworkEntry extends HomeEntry.HomeEntryCard {
    /**
     * Null until onBindView runs, and set only by binding.
     */
    public HwTextView summaryView;
    public final String key = "EntryNetwork";
    /**
     * Handler on the main looper, created together with the entry.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final int titleRes = R.string.systemmanager_module_title_mobiledata;
    public final int iconRes = R.drawable.ic_data_mainpage;
    public final int cardBgRes = R.drawable.ic_data_usage_homepage_card_bg;
    public final CyveMexEntry action = AppDataHelper.dataParser;

    @Override
    public String getKey() {
        return this.key;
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
        // A new task is created on each call, so repeated loads queue separate runs.
        executor.execute(new NetworkLoadTask(this, 0));
    }

    @Override
    public void onBindView(ViewGroup view) {
        // Only the summary view is captured, and no title alpha is applied for this card.
        this.summaryView = (HwTextView) view.findViewById(R.id.summary);
    }
}
