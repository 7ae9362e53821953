/*
 * Base preference screen for the harassment-interception rule settings: it wires click and change
 * listeners, opens the list, keyword and rule screens, and shows the block-notification choice
 * dialog. On each resume it submits an InterceptionRuleUpdater in query mode and then a
 * BlockCountLoader to the same serial executor. The updater reads the notification rule off the UI
 * thread and posts it to UiHandler, which turns it into a label. The loader counts blacklist,
 * keyword and trust-list rows and writes them into the count items in onPostExecute. Subclasses
 * must assign notifyRuleItem, interceptionRuleTask and the count items before onResume runs, and
 * must supply loadRuleCounts and onRulesChanged.
 */
package com.hihonor.harassmentinterception.ui;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.Preference;
import android.preference.SwitchPreference;

import concurrent.SerialExecutor;
import app.harassment.db.DbAdapter;
import app.harassment.db.DbBaseAdapter;
import app.preference.TextArrowPreferenceHelper;
import app.utils.HarassmentUtil;
import app.utils.InterceptNotifier;
import com.hihonor.android.widget.ListView;
import com.hihonor.harassmentinterception.common.CommonObject;
import com.hihonor.harassmentinterception.common.MmsBlockUri;
import com.hihonor.library.component.HsmPreferenceActivity;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurBasePattern;
import stat.client.NorleLor;
import app.log2.Logger2;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public abstract class RuleSettingsActivityBase extends HsmPreferenceActivity {
  /**
   * Message code that UiHandler treats as a new notification-rule value carried in arg1; every
   * other code makes it call onRulesChanged instead.
   */
  protected static final int MSG_NOTIFY_INTERCEPTION_RULE_CHANGED = 3;
  /**
   * Values passed as the is_blacklist_entrance extra: the blacklist entrance sends 0 and the
   * whitelist entrance sends 1.
   */
  protected static final int intentTypeBlacklist = 0;
  protected static final int intentTypeWhitelist = 1;
  public ListView listView;
  public AlertDialog notifyRuleDialog = null;
  public InterceptionRuleUpdater interceptionRuleTask;
  public TextArrowPreferenceHelper blockCountItem = null;
  public TextArrowPreferenceHelper summaryItem = null;
  public TextArrowPreferenceHelper harassmentCountItem = null; // 名单设置 block count
  public TextArrowPreferenceHelper callRuleCountItem = null; // call rule
  public TextArrowPreferenceHelper messageRuleCountItem = null; // msg rule
  public TextArrowPreferenceHelper notifyRuleItem = null;
  public SwitchPreference interceptionSetting = null;

  /**
   * These listeners are inner classes, so each one acts on this activity's fields and starts
   * activities from it.
   */
  public PreferenceClickHandler preferenceClickHandler = new PreferenceClickHandler();
  public PreferenceChangeHandler preferenceChangeHandler = new PreferenceChangeHandler();
  /**
   * The handler holds the activity only weakly and runs on the main looper, so background tasks
   * can post results to it safely.
   */
  public UiHandler handler = new UiHandler(this);
  /**
   * Both the rule query and the count loader are handed to this one executor on every resume.
   */
  public final SerialExecutor serialExecutor = new SerialExecutor();
  /**
   * Starting value for the statistics id in onPreferenceClick; it is replaced in each branch that
   * reports a statistic.
   */
  public static final int defaultFlag = 0;

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // 适配状态栏背景色
    HarassmentUtil.setSystemStatusBar(this);
  }

  @Override
  public final boolean hasTitleBar() {
    return false;
  }

  @Override
  public final void onResume() {
    super.onResume();

    // The list is looked up again on every resume, and its top margin is reset and its dividers
    // removed each time.
    listView = (ListView) this.findViewById(android.R.id.list);
    if (null != listView) {
      // The cast assumes the list sits inside an HnBlurBasePattern layout; a different parent
      // would throw ClassCastException.
      HnBlurBasePattern.LayoutParams lp = (HnBlurBasePattern.LayoutParams) listView.getLayoutParams();
      if (null != lp) {
        lp.topMargin = getResources().getDimensionPixelSize(R.dimen.lv_top_margin);
      }
      listView.setDivider(null);
    }

    Uri blockNotificationSettingUri = MmsBlockUri.MMS_BLOCK_URI;
    // Shows the first option as a placeholder until the queued query posts the stored rule through
    // UiHandler.
    notifyRuleItem.updateDetail(getResources().getStringArray(R.array.dialog_blocknotifyoption)[0]);
    // Switches the shared updater into read-only mode, so running it only reports the current rule
    // and writes nothing to the database.
    interceptionRuleTask.queryOnly = true;
    serialExecutor.execute(interceptionRuleTask);
    loadRuleCounts();
    // A fresh loader is made each time because an AsyncTask instance can be executed only once.
    BlockCountLoader blockCountLoader = new BlockCountLoader();
    blockCountLoader.executeOnExecutor(serialExecutor, new Void[0]);
    // 适配状态栏背景色
    HarassmentUtil.setSystemStatusBar(this);
  }

  public abstract void loadRuleCounts();

  public abstract void onRulesChanged();

  /**
   * 打开黑白名单界面
   *
   * @param source is_blacklist_entrance 参数的值
   */
  public static void startBlackWhitelist(final RuleSettingsActivityBase activity, int source) {
    Intent intent = new Intent();
    intent.putExtra("is_blacklist_entrance", source);
    intent.setClass(activity, BlackWhitelistActivity.class);
    try {
      activity.startActivity(intent);
    } catch (ActivityNotFoundException ex) {
      Logger2.error("RuleSettingsActivity", "startBlockTrustListActivity: Activity not found.");
    }
  }

  public static final class UiHandler extends Handler {
    public WeakReference<RuleSettingsActivityBase> activityRef = null;

    public UiHandler(final RuleSettingsActivityBase activity) {
      super(Looper.getMainLooper());
      activityRef = new WeakReference<>(activity);
    }

    /**
     * Returns quietly when the activity has already been collected. For the rule message, arg1
     * holds the value read by InterceptionRuleUpdater and is mapped to a label from the same
     * string array the dialog uses.
     */
    @Override
    public final void handleMessage(Message msg) {
      Reference<? extends RuleSettingsActivityBase> weakReference = activityRef;
      if (weakReference == null) {
        return;
      }

      RuleSettingsActivityBase activity = weakReference.get();
      if (activity == null) {
        return;
      }

      if (msg.what == MSG_NOTIFY_INTERCEPTION_RULE_CHANGED) {
        TextArrowPreferenceHelper notifyRuleItem = activity.notifyRuleItem;
        if (null != notifyRuleItem) {
          notifyRuleItem.updateDetail(
              rankDescriptionIndex(msg.arg1, activity.getResources().getStringArray(R.array.dialog_blocknotifyoption)));
        }
        return;
      }

      activity.onRulesChanged();
    }

    /**
     * 将免打扰规则id映射为对应的描述文字
     *
     * @param blockNotification 拦截通知规则id
     * @param blockNotificationOptions 描述文字数组
     * @return 对应的描述文字，id超出范围时为空字符串
     */
    private static String rankDescriptionIndex(final int blockNotification, String[] blockNotificationOptions) {
      int descriptionIndex = -1;
      if (blockNotification < 0 || blockNotification > 2) {
        return "";
      }

      switch (blockNotification) {
        case 0:
          descriptionIndex = 2;
          break;
        case 1:
          descriptionIndex = 1;
          break;
        case 2:
          descriptionIndex = 0;
          break;
        default:
          Logger2.warn("RuleSettingsActivity", "notifyRuleId2DescriptionIndex: Invalid action code.");
          break;
      }
      return blockNotificationOptions[descriptionIndex];
    }
  }

  /**
   * 更新免打扰通知规则
   */
  public final class InterceptionRuleUpdater implements Runnable {
    // 是否只查询数据库
    public boolean queryOnly = false;
    /**
     * Rule value that is written when queryOnly is false; it is ignored in query mode.
     */
    public int ruleAction = 1;

    @Override
    public final void run() {
      if (queryOnly) {
        // The message is built from the UiHandler, so sendToTarget delivers it on the main thread,
        // where the label can be updated.
        Message msgNoti = handler.obtainMessage(MSG_NOTIFY_INTERCEPTION_RULE_CHANGED);
        msgNoti.arg1 = InterceptNotifier.getNotifyRule(RuleSettingsActivityBase.this);
        msgNoti.sendToTarget();
        return;
      }

      Context context = RuleSettingsActivityBase.this;
      int updateCount = 0;
      int action = ruleAction;
      final String ruleName = "rule_notification_for_new_interception";
      CommonObject.InterceptionRuleInfo info = new CommonObject.InterceptionRuleInfo(ruleName, ruleAction);
      String[] columns = DbAdapter.CALL_LOG_COLUMNS;
      // 更新数据库
      if (context == null) {
        Logger2.warn("DbAdapter", "updateInterceptionRule: The context or interception rule information is invalid.");
      } else {
        final ContentResolver contentResolver = context.getContentResolver();
        final Uri uri = DbAdapter.ruleUri;
        final String selection = "name = ?";
        final String[] selectionArgs = info.getSqlSelectionArgs();
        ContentValues values = info.getAsContentValues();
        Cursor result = null;
        try {
          // This is an upsert keyed on the rule name: it updates the existing row if a matching
          // one is found, and otherwise inserts a new one.
          result = contentResolver.query(uri,
              new String[]{"name", "state"}, selection, selectionArgs, null);
          // 如果已经存在该规则，那么更新
          if (result != null && result.getCount() > 0) {
            updateCount = contentResolver.update(uri, values, selection, selectionArgs);
            Logger2.info("DbAdapter", "updateInterceptionRule: updated: ", values);
          } else { // 否则插入
            contentResolver.insert(uri, values);
            Logger2.info("DbAdapter", "updateInterceptionRule: inserted: ", values);
            // The insert's returned Uri is not checked, so a completed insert is counted as one
            // changed row.
            updateCount = 1;
          }
        } catch (IllegalStateException ex) {
          Logger2.error("DbAdapter", "updateInterceptionRule: The state is illegal.");
        } catch (SecurityException ex) {
          Logger2.error("DbAdapter", "updateInterceptionRule: A security problem occurs.");
        } finally {
          // The finally block closes the cursor whether the query, update or insert succeeded or
          // threw.
          if (result != null) {
            result.close();
          }
        }
      }

      if (updateCount <= 0) {
        Logger2.warn("CommonHelper", "setNotifyRule: Failed to update notification rules.");
      } else {
        Logger2.info("CommonHelper", "setNotifyRule: notifyRule: ", action);
      }
    }
  }

  /**
   * 电话和短信拦截规则总开关点击监听器
   */
  public final class PreferenceChangeHandler implements Preference.OnPreferenceChangeListener {
    @Override
    public final boolean onPreferenceChange(Preference preference, Object object) {
      boolean result = true;
      String key = preference.getKey();

      if ("harassment_interceptionsetting".equals(key)) {
        Uri blockNotificationSettingUri = MmsBlockUri.MMS_BLOCK_URI;
        Logger2.error("RuleSettingsActivity",
            "onPreferenceChange: Interception total setting changed, but current support NB, ignore.");
        result = false;
      }

      return result;
    }
  }

  /**
   * 拦截设置项的点击监听器
   */
  public final class PreferenceClickHandler implements Preference.OnPreferenceClickListener {
    @Override
    public final boolean onPreferenceClick(Preference preference) {
      int statId = defaultFlag;
      int key = -1;
      switch (preference.getKey()) {
        // 白名单入口
        case "harassment_whitelist_entrance":
          key = 0;
          break;
        // 黑名单入口
        case "harassment_blacklist_entrance":
          key = 1;
          break;
        // 来电
        case "call_harassment_rules":
          key = 2;
          break;
        // 关键字
        case "harassment_keywords_entrance":
          key = 3;
          break;
        // 短信
        case "message_harassment_rules":
          key = 4;
          break;
        // 免打扰设置
        case "harassment_notificationsetting":
          key = 5;
          break;
        default:
          break;
      }
      switch (key) {
        // 白名单，打开黑白名单界面
        case 0:
          startBlackWhitelist(RuleSettingsActivityBase.this, RuleSettingsActivityBase.intentTypeWhitelist);
          statId = 75;
          break;
        // 黑名单，打开黑白名单界面
        case 1:
          startBlackWhitelist(RuleSettingsActivityBase.this, RuleSettingsActivityBase.intentTypeBlacklist);
          statId = 71;
          break;
        // 来电拦截规则
        case 2:
          Intent blockRulesIntent = new Intent();
          blockRulesIntent.setClass(RuleSettingsActivityBase.this, BlockRulesActivity.class);
          startActivity(blockRulesIntent);
          statId = 2258;
          break;
        // start keywordsActivity
        case 3:
          startKeywordsActivity();
          return true;
        // 短信拦截规则
        case 4:
          Intent messageRulesIntent = new Intent();
          messageRulesIntent.setClass(RuleSettingsActivityBase.this, MessageBlockRulesActivity.class);
          startActivity(messageRulesIntent);
          statId = 2257;
          break;
        // 设置通知对话框
        case 5:
          // The dialog is built once and then kept, so later clicks reuse it, including the
          // checked item chosen when it was first built. The rule id is mapped to a list position
          // the same reversed way as in rankDescriptionIndex.
          if (notifyRuleDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(RuleSettingsActivityBase.this);
            builder.setTitle(R.string.harassmentInterception_notify_rule_title);
            String[] notifyOptions = getResources().getStringArray(R.array.dialog_blocknotifyoption);
            int id = InterceptNotifier.getNotifyRule(RuleSettingsActivityBase.this.getApplicationContext());
            int selectedId = -1;
            switch (id) {
              case 0:
                selectedId = 2;
                break;
              case 1:
                selectedId = 1;
                break;
              case 2:
                selectedId = 0;
                break;
              default:
                Logger2.warn("RuleSettingsActivity", "notifyRuleId2DescriptionIndex: Invalid action code.");
                break;
            }
            builder.setSingleChoiceItems(notifyOptions, selectedId,
                new DialogClickListener(0, RuleSettingsActivityBase.this));
            builder.setNegativeButton(R.string.cancel, null);
            notifyRuleDialog = builder.create();
          }
          notifyRuleDialog.setCanceledOnTouchOutside(true);
          notifyRuleDialog.show();
          return true;
        default:
          Logger2.warn("RuleSettingsActivity", "onPreferenceClick: Invalid preference click.");
          return true;
      }

      NorleLor.statSingle(statId);
      return true;
    }

    /**
     * Unlike the other rule screens, the keywords screen is opened inside a try block, so a
     * missing activity is logged instead of thrown.
     */
    private void startKeywordsActivity() {
      RuleSettingsActivityBase context = RuleSettingsActivityBase.this;
      Intent intent = new Intent();
      intent.setClass(context, KeywordsActivity.class);
      try {
        context.startActivity(intent);
      } catch (ActivityNotFoundException ex) {
        Logger2.error("RuleSettingsActivity", "startKeywordsActivity: A problem occurs when start KeywordsActivity.");
      }
    }
  }

  /**
   * 用于加载黑名单中电话和短信拦截的总数
   * 白名单/自定义号码 等
   */
  public final class BlockCountLoader extends AsyncTask<Void, Void, RuleCounts> {

    @Override
    public final RuleCounts doInBackground(Void... params) {
      // Uses the application context, so the queries do not depend on this activity instance.
      Context context = getApplication();

      RuleCounts statisticsNumber = new RuleCounts();
      String[] columns = DbAdapter.CALL_LOG_COLUMNS;
      int blockListCount = 0;
      if (context == null) {
        Logger2.warn("DbAdapter", "getBlockListCount: Context is null.");
      } else {
        // 查询黑名单条目数
        try (Cursor cursor = context.getContentResolver()
            .query(DbBaseAdapter.interceptionBlacklistUri, new String[]{"_id"}, null, null, null)) {
          if (cursor == null) {
            Logger2.error("DbAdapter", "getBlockListCount: Cursor is null.");
          } else {
            blockListCount = cursor.getCount();
          }
        } catch (IllegalStateException ex) {
          Logger2.error("DbAdapter", "getBlockListCount: The state is illegal.");
        } catch (Exception ex) {
          Logger2.error("DbAdapter", "getBlockListCount: A problem occurs");
        }
      }
      statisticsNumber.blockListCount = blockListCount;
      // The keyword list size and the trust-list count are read through DbAdapter with the same
      // context, even when that context was null above.
      statisticsNumber.callRuleCount = DbAdapter.getKeywordsList(context).size();
      statisticsNumber.messageRuleCount = DbAdapter.getTrustListCount(context);
      return statisticsNumber;
    }

    @Override
    public final void onPostExecute(RuleCounts result) {
      if (result != null) {
        Context context = getApplication();
        int count;

        // 设置黑名单总数
        count = result.blockListCount;
        harassmentCountItem
            .updateDetail(context.getResources().getQuantityString(R.plurals.harassment_number_unit, count, count));

        count = result.messageRuleCount;
        callRuleCountItem
            .updateDetail(context.getResources().getQuantityString(R.plurals.harassment_number_unit, count, count));

        count = result.callRuleCount;
        messageRuleCountItem
            .updateDetail(context.getResources().getQuantityString(R.plurals.harassment_number_unit, count, count));
      }
    }
  }

  /**
   * Plain holder that carries the three counts from doInBackground to onPostExecute.
   */
  public static final class RuleCounts {
    public int blockListCount;
    public int callRuleCount;
    public int messageRuleCount;
  }
}
