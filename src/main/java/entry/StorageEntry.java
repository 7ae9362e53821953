/*
 * Home-page card for storage cleanup. loadData queues a StorageSuggestionTask on the shared
 * executor, which posts a second pass onto this entry's main-looper handler to fill summaryView
 * with usage and a cleaning hint. onDestroy resets the stored last scan size and clears the static
 * cleaner reference.
 */
package entry;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import card.CardSource;
import app.helper2.AppDataHelper;
import app.log.HwLog2;
import security.entry.SecurityToolEntry;
import norlevia.EvmeLixFeatureWrapper;

public final class StorageEntry extends HomeEntry.HomeEntryCard {
  public final int iconRes = R.drawable.ic_system_optimize_mainpage;

  public final int cardBgRes = R.drawable.ic_evmelix_homepage_card_bg;

  public final int titleRes = R.string.systemmanager_module_title_cleanup;

  public final SecurityToolEntry category = AppDataHelper.typeTwoProcessor;

  /**
   * Main-looper handler; StorageSuggestionTask posts its view-updating pass here so the TextView
   * is touched on the UI thread.
   */
  public final Handler handler = new Handler(Looper.getMainLooper());

  public final String tag = "EntryStorageClean";

  public HwTextView summaryView;

  @Override
  public final String getKey() {
    return this.tag;
  }

  @Override
  public final void onDestroy() {
    Context cxt = this.context;
    if (cxt != null) {
        // Resets normal_scan_last_size to 0; commit writes synchronously and only a false result
        // is logged.
        SharedPreferences sharedPreferences = cxt.getSharedPreferences("space_clean_shared_perference", Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            if ((editor != null) && (!(editor.putLong("normal_scan_last_size", 0L)).commit())) {
                HwLog2.errorLog("EntryStorageClean", "onDestroy putLong failed");
            }
        }
    }
      // Cleared whether or not a context was available.
      EvmeLixFeatureWrapper.cleaner = null;
  }

  @Override
  public final void loadData() {

    // Mode 0 only posts a mode 1 task to the main handler; the real work happens there.
    HomeEntry.executor.execute(new StorageSuggestionTask(this, 0));
  }

  @Override
  public final int getCardIconRes() {
    return this.cardBgRes;
  }

  @Override
  public final int getIconRes() {
    return this.iconRes;
  }

  @Override
  public final CardSource getAction() {
    return this.category;
  }

  @Override
  public final int getTitleRes() {
    return this.titleRes;
  }

  @Override
  public final void onBindView(ViewGroup parent) {
      // May be null if the layout has no summary view, and the suggestion task then returns
      // without output.
      summaryView = parent.findViewById(R.id.summary);
      setTitleAlpha(parent);

  }
}
