/*
 * Home-page card for the virus scan. loadData runs updateTask through HsmExecutor, and count
 * changes arrive through onVirusCountChanged, which posts ViewUpdateTask instances to the
 * ScanState main-thread handler and to the bound summary view. onBindView shows the red tip only
 * while the stored virus count is positive.
 */
package entry;

import android.view.View;
import android.view.ViewGroup;

import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.cache.DispatchRunnable;
import card.CardSource;
import app.concurrent.HsmExecutor;
import app.helper.LogBuilder;
import app.helper2.AppDataHelper;
import app.log.HwLog2;
import app.notification.ui.ViewUpdateTask;
import security.entry.SecurityToolEntry;

public final class VirusScanEntry extends HomeEntry.HomeEntryCard {
  public static final int DEFAULT_VALUE;

  /**
   * Shared with the ViewUpdateTask posted in onVirusCountChanged; onBindView reads virusCount from
   * it and stores the red tip view in it.
   */
  public final ScanState scanState = new ScanState();
  public final int iconRes = R.drawable.ic_virus_scan_mainpage;

  public final int cardBgRes = R.drawable.ic_virus_scan_homepage_card_bg;

  public final int titleRes = R.string.systemmanager_module_title_virus;

  public final SecurityToolEntry category = AppDataHelper.typeThreeProcessor;

  public final String tag = "EntryVirusScan";

  public final DispatchRunnable updateTask = new DispatchRunnable(7,this);


  public HwTextView summaryView;

  @Override
  public final String getKey() {
    return this.tag;
  }

  @Override
  public final boolean isHarassmentEntry() {
      return true;
  }

  @Override
  public final void loadData() {

      // Uses HsmExecutor, not HomeEntry.executor, so clearing that executor's tasks does not drop
      // this work.
      HsmExecutor.executeTask(this.updateTask, "UNKNOWN");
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
    this.summaryView = parent.findViewById(R.id.summary);
    ScanState scanState = this.scanState;
    HwImageView redTipView =parent.findViewById(R.id.red_tip);
    scanState.redTipView = redTipView;

    // A positive count shows the tip; zero or less hides it with GONE so it takes no space.
    if (scanState.virusCount > 0) {
      redTipView = scanState.redTipView;
      if (redTipView.getVisibility() != View.VISIBLE) {
          redTipView.setVisibility(View.VISIBLE);
      }

        // Layout is requested even when the tip was already visible.
        redTipView.requestLayout();
    } else {
        redTipView = scanState.redTipView;
        redTipView.setVisibility(View.GONE);
    }
      setTitleAlpha(parent);
  }

  /**
   * Called with a new virus count; the log line is built only when info logging is enabled.
   */
  public final void onVirusCountChanged(int count) {
    if (HwLog2.infoEnabled){
      String logTag = HwLog2.logTag;
      StringBuilder sb = new StringBuilder().append("EntryVirusScan").append(':');
      LogBuilder.appendLogInt("the number of virus is ", count,sb,logTag);
    }

    ScanState scanState = this.scanState;

    // One task goes to the main-looper handler in ScanState and another is posted to the summary
    // view below only if a view is bound.
    scanState.handler.post(new ViewUpdateTask(count,7,scanState));


    View summary = this.summaryView;
    if (summary != null) {
        summary.post(new ViewUpdateTask(count,this));
    }

  }


  static {
    DEFAULT_VALUE = 0;
  }
}
