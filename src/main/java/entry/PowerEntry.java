/*
 * Shows the estimated remaining battery time on a home-page card and keeps it current. Broadcasts,
 * PowerTimeWatcher callbacks, loadData and onBindView all queue a TimeUpdater on the shared
 * HomeEntry.executor. TimeUpdater fetches a time map for the current batteryLevel, stores it in
 * timeMap and sends message 0 to TimeHandler. The handler then calls updateTimeText, which picks
 * the map entry for the active power mode and writes hours and minutes into summaryView.
 * setContext must run before receivers are registered or a map can be built, and text appears only
 * after onBindView has found the summary view.
 */
package entry;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.component.broadcast.BroadcastController;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.battery.BatteryTimeProvider;
import app.battery.PowerModeHelper;
import app.brain.util.BrainUtils;
import card.CardSource;
import app.charge.PowerTimeWatcher;
import concurrent.SerialExecutor;
import app.helper.FragmentUtils;
import app.helper2.AppDataHelper;
import app.log.HwLog2;
import app.context2.SystemUtils;
import security.entry.PowerManagerEntry;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Map;

public final class PowerEntry extends HomeEntry.HomeEntryCard {
  public final int titleRes = R.string.power_management_title;

  public final int iconRes = R.drawable.ic_power_mainpage;

  public final int cardBgRes = R.drawable.ic_power_homepage_card_bg;

  public final PowerManagerEntry category = AppDataHelper.settingsLoader;

  public final String tag = "EntryPowerMgr";

  public HwTextView summaryView;

  /**
   * Set from the sticky intent at construction and from each BATTERY_CHANGED broadcast; read by
   * TimeUpdater on the executor thread when building the time map.
   */
  public int batteryLevel;

  /**
   * Created during construction, so the no-argument Handler binds to the constructing thread's
   * looper; updateTimeText runs on that thread.
   */
  public final TimeHandler handler = new TimeHandler(this);

  /**
   * Written by TimeUpdater on the executor thread (null when no context is set) and read by
   * updateTimeText.
   */
  public Map<String, ?> timeMap;

  /**
   * Keeps repeated setContext calls from registering twice; onDestroy clears it after
   * unregistering.
   */
  public boolean registered;

  /**
   * One notifier serves both action groups registered in setContext, so any of those broadcasts
   * leads to a refresh.
   */
  public final BroadcastController.BroadcastNotifier receiver = new TimeKeeper();

  /**
   * The sticky intent returned here seeds batteryLevel before the controller delivers a
   * BATTERY_CHANGED broadcast.
   */
  public PowerEntry() {
    Context cxt = SystemUtils.appContext;
    if (cxt != null) {
      // Registering without a receiver only returns the sticky battery intent.
      Intent sticky = cxt.registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
      this.batteryLevel = BrainUtils.getIntValueOrDefault(sticky, "level", 0);
    }
  }

  @Override
  public final String getKey() {
    return this.tag;
  }

  @Override
  public final boolean isHarassmentEntry() {
    return true;
  }

  @Override
  public final void setContext(Context cxt) {

    this.context = cxt;
    // Later calls only replace the context; receivers and the time watcher stay registered from
    // the first call.
    if (!this.registered) {
      String[] batteryActions = new String[]{
        "android.intent.action.BATTERY_CHANGED", 
        "android.intent.action.ACTION_POWER_CONNECTED", 
        "android.intent.action.ACTION_POWER_DISCONNECTED", 
        "android.net.wifi.WIFI_STATE_CHANGED", 
        "android.media.RINGER_MODE_CHANGED", 
        "android.bluetooth.adapter.action.STATE_CHANGED", 
        "android.intent.action.AIRPLANE_MODE"
      };

      BroadcastController controller = BroadcastController.InstanceHolder.INSTANCE;
      BroadcastController.registerActionsDefault(controller, SystemUtils.appContext, batteryActions, null, receiver, 16);
      String[] modeActions = {"hihonor.intent.action.POWER_MODE_CHANGED_ACTION", "hihonor.intent.action.BATTERY_QUICK_CHARGE"};

      BroadcastController.registerActionsDefault(controller, SystemUtils.appContext, modeActions, null, receiver, 20);
      // The watcher is keyed by this.context, and onDestroy unregisters with the same field, so
      // both calls see the same value only if the context was not replaced in between.
      PowerTimeWatcher.register(this.context, new TimeChangeObserver(this));
      this.registered = true;
    }        
  }

  @Override
  public final void onDestroy() {
    if (this.registered && SystemUtils.appContext != null) {
      BroadcastController.InstanceHolder.INSTANCE.unregister(SystemUtils.appContext, this.receiver);
      this.registered = false;
    }
    // Runs even when receivers were never registered or appContext is null.
    PowerTimeWatcher.unregister(this.context);
    SerialExecutor executor = HomeEntry.executor;
    // Empties the tasks of the executor shared with the other cards (StorageEntry also queues work
    // there), under the executor's own lock.
    synchronized (executor) {
      executor.tasks.clear();
    }
  }

  @Override
  public final void loadData() {
    // Same refresh path as a broadcast: compute the map off the main thread, then render through
    // the handler.
    HomeEntry.executor.execute(new TimeUpdater(this));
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
    HwTextView tv = parent.findViewById(R.id.summary);
    if (tv != null) {
      this.summaryView = tv; 
      // Refreshes only once a summary view exists, so a newly bound card gets its text even if no
      // broadcast arrives.
      HomeEntry.executor.execute(new TimeUpdater(this));
    }
  }

  /**
   * Every registered action triggers a refresh, but only BATTERY_CHANGED updates the level used
   * for the estimate.
   */
  private final class TimeKeeper implements BroadcastController.BroadcastNotifier {
    @Override
    public final void onReceive(Context context, Intent intent) {
      if ("android.intent.action.BATTERY_CHANGED".equals(intent.getAction())) {
        PowerEntry.this.batteryLevel = BrainUtils.getIntValueOrDefault(intent, "level", 0);
      }
      HwLog2.infoLog("EntryPowerMgr", "refresh data");
      HomeEntry.executor.execute(new TimeUpdater(PowerEntry.this));
    }
  }

  /**
   * Holds the entry weakly so queued tasks do not keep a destroyed card alive; if the entry has
   * been collected, run does nothing.
   */
  public static final class TimeUpdater implements Runnable {

    public WeakReference<PowerEntry> powerMgr;

    public TimeUpdater(PowerEntry powerMgr) {
      this.powerMgr = new WeakReference<PowerEntry>(powerMgr);
    }


    @Override
    public final void run() {
        Handler localHandler = null;

        // The handler is read first; the entry is read again below and can already have been
        // cleared, in which case nothing is stored or sent.
        PowerEntry powerEntry = this.powerMgr.get();
        if (powerEntry != null) {
            localHandler = powerEntry.handler;
        }
        try {

          BatteryTimeProvider provider = BatteryTimeProvider.Holder.INSTANCE;
          PowerEntry currentEntry = this.powerMgr.get();
          if (currentEntry != null) {
              Context cxt = currentEntry.context;
              // If getTimeMap throws, this assignment does not happen, so timeMap keeps its
              // previous value and no message is sent.
              currentEntry.timeMap = cxt != null ? provider.getTimeMap(currentEntry.batteryLevel, cxt) : null;
              if (localHandler != null) {
                  // Dropping an unhandled earlier message means a burst of refreshes causes only
                  // one text update.
                  localHandler.removeMessages(0);
              }

              if (localHandler != null) {
                  localHandler.sendMessage(localHandler.obtainMessage(0, null));
              }
          }

          return;
        } catch (IllegalArgumentException e) {
            HwLog2.errorLog("EntryPowerMgr", "AvailableTime IllegalArgumentException");
        } catch (RuntimeException e) {
            HwLog2.errorLog("EntryPowerMgr", "AvailableTime RuntimeException");
        }
        
    }
  }

  /**
   * Also holds the entry weakly, so pending messages do not keep a destroyed card alive.
   */
  public static final class TimeHandler extends Handler {

    public final WeakReference<PowerEntry> entryRef;

    public TimeHandler(PowerEntry entry) {
        super();
        this.entryRef = new WeakReference<PowerEntry>(entry);
    }

    @Override
    public final void handleMessage(Message msg) {
      super.handleMessage(msg);
      if (msg.what == 0) {
          PowerEntry powerEntry = this.entryRef.get();
          if (powerEntry != null) {
              PowerEntry.updateTimeText(powerEntry);
          }
      }
    }

  }

  /**
   * Runs on the handler's thread. It works out a power mode, maps it to a key, reads minutes from
   * timeMap and formats them into the summary view.
   */
  public static final void updateTimeText(PowerEntry entry) {
    Integer powerMode;
    // The super power save property forces mode 3, which matches no branch below, so the default
    // super_mode_power_key is used; a null mode does the same.
    if (SystemPropertiesEx.getBoolean("sys.super_power_save", false)) {
      powerMode = 3;
    }else {
      Context cxt = entry.getContext();
      if (cxt == null) {
        powerMode = null;

      }else {
        // The helper is initialised with the current context before the mode is read.
        PowerModeHelper.instance.init(cxt);
        powerMode = PowerModeHelper.getPowerMode();
      }
    }
    
    // Maps the current power mode to its key in the time map.
    String key = "super_mode_power_key";
    if (powerMode != null && powerMode == 4) {
      key = "save_mode";
    }else if ((powerMode != null && powerMode == 1) || (powerMode != null && powerMode == 0)) {
      key = "smart_mode";
    }else if (powerMode != null && powerMode == 5) {
      key = "performance_mode";
    }

    Map<String, ?>  timeMap = entry.timeMap;
    if (timeMap != null) {
      // A missing key gives String.valueOf(null), the text "null", which is passed to the parser
      // as is.
      double time = FragmentUtils.parseTotalMinutes(String.valueOf(timeMap.get(key)));
      int[] hourMin = {0, 0};
      // A negative value leaves the display at 0 hours and 0 minutes.
      if (!(time < 0.0D)) {
        // Example: 135.0 minutes gives hour 2 and min 15; 59.9 gives hour 0 and min 59, because
        // the remainder 59.9 is truncated by the cast.
        hourMin[0] = (int)(time / 60);
        hourMin[1] = (int)(time % 60);
      }

      TextView summaryView = entry.summaryView;
      int hour = hourMin[0];
      int min = hourMin[1];
      Context cxt = entry.context;
      // Without a context nothing is written and the previous text stays.
      if (cxt != null) {
        String outStr;
        String format;
        // Under one hour the minutes-only string is used, otherwise hours and minutes; each count
        // also selects its plural form.
        if (hour <= 0) {
          if (summaryView == null) {
            // Returns while the view is unbound; onBindView queues a fresh refresh once it is
            // bound.
            return;
          }

          format = cxt.getResources().getString(R.string.main_screen_battery_single_suggestion);
          Object[] args = new Object[]{cxt.getResources().getQuantityString(R.plurals.power_time_min_array, min, min)};
          outStr = String.format(format, Arrays.copyOf(args, args.length));

        } else {
          if (summaryView == null) {
            return;
          }

          format = cxt.getResources().getString(R.string.main_screen_battery_suggestion);
          Object[] args = new Object[]{cxt.getResources().getQuantityString(R.plurals.power_time_hour_array, hour, hour), cxt.getResources().getQuantityString(R.plurals.power_time_min_array, min, min)};
          outStr = String.format(format, Arrays.copyOf(args, args.length));

        }
        summaryView.setText(outStr);
      }

    }

  }

}
