/*
 * Shows media trash entries grouped by parent directory in a four-column grid and moves the
 * checked ones from primary storage to the first SD card path. onViewCreated builds the items and
 * the directory groups from the host's scan result, and the adapter's size listener keeps
 * selectedSize, totalCount and the button label current. A button click checks free SD space and
 * hands MoveRunnable to HsmExecutor. MoveRunnable gives each checked path trash a destination and
 * runs a MoveTask whose callbacks post messages to the SafeHandler. handleMessage then drives the
 * progress dialog, the ongoing notification, and finally either the finish screen or a summary
 * dialog.
 */
package app.cynerix;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;

import com.hihonor.android.app.HwProgressDialog;
import com.hihonor.harassmentinterception.ui.ViewClickDispatcher;
import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.appfeature.spacecleaner.ui.commonitem.OpenSecondaryParam;
import com.hihonor.systemmanager.appfeature.cynolin.ui.grid.BaseExpandGridAdapter;
import com.hihonor.systemmanager.appfeature.cynolin.ui.photomanager.SlideSelectFragment;
import com.hihonor.systemmanager.appfeature.spacecleaner.ui.secondaryui.MediaGridActivity;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;

import app.callback.EnvironmentUtil;
import app.cleanup.FileUtil;
import app.cleanup.MediaUtil;
import app.concurrent.HsmExecutor;
import app.context2.SystemUtils;
import app.dispatch3.TaskRunnable;
import app.event.ScanResult2;
import app.helper.FragmentUtils;
import app.layoutdir.LocaleUtils;
import app.log.HwLog2;
import app.storage.StorageHelper;
import app.trash2.PathTrash;
import app.trash2.Trash;
import app.trash2.TrashGroup;
import common.handler.SafeHandler;
import media.MediaWrapper;
import space.cleaner.MoveCallback;
import space.cleaner.MoveTask;
import space.cleaner.SpaceConst;
import evmelix.ListTracker;
import stat.client.NorleLor;
import trash.ExpandCheckItemGroup;
import trash.ItemGroup;
import trash.TrashConvertor;
import trash.TrashItem;
import view.listener.OnValueChangeListener;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;

public final class MediaGridFragment extends SlideSelectFragment implements SafeHandler.MessageCallback {

  public static final int DEFAULT_STATE = 0;

  private static final String TAG = "MediaGridFragment";

  /**
   * Divisor used by bytesToMb.
   */
  private static final long KB = 1024;

  private static final int MSG_MOVE_START = 1;

  private static final int MSG_PROCESSING = 2;

  private static final int MSG_FINISH = 4;

  private static final int MSG_START_DELETE_SD = 5;

  private static final int MSG_PROCESSING_SD_PROGRESS = 6;

  /**
   * Tag of the notification that the click handler cancels, together with its id, before a move
   * starts.
   */
  private static final String MOVE_TO_SD = "move_to_sd";

  /**
   * Set in onAttach only when the activity implements TrashHost; while it is null, onViewCreated
   * builds no grid data.
   */
  @SuppressWarnings({"checkstyle:MemberName", "checkstyle:VisibilityModifier"})
  public TrashHost trashListener;

  /**
   * Created once the grid data is loaded; on MSG_FINISH it receives the formatted freed size.
   */
  public ListTracker listTracker;

  /**
   * Assigned by MoveRunnable after the task has been started, or after it has run when there is no
   * executor; onDestroy cancels it and continueMoveTask resumes it.
   */
  public MoveTask moveTask;

  public AlertDialog dialog;

  /**
   * Number of checked items as last reported by the size listener; the end-of-move handling
   * compares finished counts against it.
   */
  public int totalCount;

  public HwProgressDialog progressDialog;

  public HwButton deleteButton;

  /**
   * Built on the first updateNotification call and then reused, so every later update rebuilds the
   * same notification id.
   */
  public Notification.Builder notificationBuilder;

  public MediaGridAdapter adapter;

  public String romRootPath;

  public Activity activity;

  /**
   * MoveTask callbacks post here instead of touching views, since the task is started from
   * MoveRunnable, which runs through HsmExecutor.
   */
  public final SafeHandler handler = new SafeHandler(this);

  /**
   * Holds every non-deleted media item from the scan, as the same objects placed in the adapter's
   * groups, so MoveRunnable sees the checked state set in the grid.
   */
  public final LinkedList<TrashItem> items = new LinkedList<>();

  public ArrayList<ItemGroup> groups = new ArrayList<>(0);

  public long selectedSize = 0L;

  /**
   * bytesToMb of selectedSize; used as the notification's progress maximum.
   */
  public int selectedSizeMb = 0;

  /**
   * Progress value for the notification; reset to 0 each time a move starts.
   */
  public int movedMb = 0;

  private static final int MSG_PROCESSING_SD = 3;

  /**
   * Set true when a move starts and false once the task reports onComplete, which marks the start
   * of file deletion.
   */
  public boolean canCancel = true;

  public boolean allSelected = false;

  /**
   * Turns MoveTask callbacks into handler messages: onStart becomes MSG_MOVE_START; the two
   * progress forms become MSG_PROCESSING or MSG_PROCESSING_SD_PROGRESS; onComplete becomes
   * MSG_START_DELETE_SD; onFailed and onFinish become MSG_FINISH.
   */
  public MoveCallback.Listener moveListener =
      new MoveCallback.Listener() {
        @Override
        public void onStart(long total) {
          handler.obtainMessage(MSG_MOVE_START).sendToTarget();
        }

        @Override
        public void onProgressChanged(long size, long id) {
          handler.obtainMessage(MSG_PROCESSING, size).sendToTarget();
        }

        @Override
        public void onProgressChanged(long size) {
          // Values above Integer.MAX_VALUE are clamped, e.g. 3,000,000,000 becomes 2,147,483,647.
          int progress = (int) Math.min(size, Integer.MAX_VALUE);
          // The byte count travels in arg1, so it is limited to int.
          handler.obtainMessage(MSG_PROCESSING_SD_PROGRESS, progress, 0).sendToTarget();
        }

        @Override
        public void onComplete(List<Trash> trashList, long freeMb) {
          handler.obtainMessage(MSG_START_DELETE_SD).sendToTarget();
        }

        @Override
        public void onFailed(List<Trash> trashList) {
          // Counts entries whose isDeleted() is false; the finished count is the checked count
          // minus this.
          int failCount = 0;
          for (Trash trash : trashList) {
            if (!trash.isDeleted()) {
              ++failCount;
            }
          }

          // E.g. 10 checked items with 2 still undeleted gives finishCount 8, so MSG_FINISH later
          // shows a dialog reporting 2 left.
          int finishCount = totalCount - failCount;

          if (failCount > 0) {
            HwLog2.warnLog(TAG, "move error occurred. count: " + failCount);
          } else {
            HwLog2.infoLog(TAG, "move trash completed. count=" + trashList.size());
          }
          // obj is 0L here, so this path reports zero freed size, while onFinish passes freeMb.
          handler.obtainMessage(MSG_FINISH, finishCount, 0, 0L).sendToTarget();
        }

        @Override
        public void onFinish(List<Trash> trashList, long freeMb) {
          HwLog2.infoLog(TAG, "move trash completed. finish.");
          // Reports every checked item as finished, so handleMessage computes leftCount 0 and
          // opens the finish fragment.
          handler.obtainMessage(MSG_FINISH, totalCount, 0, freeMb).sendToTarget();
        }
      };

  @SuppressWarnings("checkstyle:MethodName")
  public OnValueChangeListener sizeChangeListener = new OnValueChangeListener() {
    @Override
    public final void onValueChanged(long selectedSize, long unselectedSize, boolean selectAll, int checkCount) {
      // Skips all updates while activity is null; otherwise the button is enabled for any nonzero
      // selected size.
      if (activity == null) {
        HwLog2.errorLog(TAG, "mSizeChangeListener, Fragment is detached");
        return;
      }
      if (deleteButton != null) {
        deleteButton.setEnabled(selectedSize != 0);
        String sizeStr = FileUtil.formatFileSize(selectedSize);
        deleteButton.setText(SystemUtils.getStringFormatted(R.string.btn_move_select, sizeStr));
      }
      MediaGridFragment.this.selectedSize = selectedSize;
      MediaGridFragment.this.totalCount = checkCount;
      MediaGridFragment.this.selectedSizeMb = bytesToMb(selectedSize);
      MediaGridFragment.this.allSelected = selectAll;
    }
  };

  /** Shows the progress again and lets the move task go on. */
  public static void continueMoveTask(MediaGridFragment fragment) {
    HwLog2.infoLog(TAG, "move task continue.");
    if (fragment.progressDialog != null) {
      fragment.progressDialog.show();
    }
    if (fragment.moveTask != null) {
      fragment.moveTask.resume();
    }
  }

  /**
   * Integer division by KB, truncating; e.g. 3,145,728 gives 3072, and anything below 1024 gives
   * 0.
   */
  public static int bytesToMb(final long bytes) {
    return Long.valueOf(bytes / KB).intValue();
  }

  /**
   * A finishing or destroyed activity counts as gone, so callers show no dialogs or fragments on
   * it.
   */
  public static boolean isActivityAlive(Activity act) {
    if (act == null) {
      return false;
    }
    return !act.isFinishing() && !act.isDestroyed();
  }

  public final void cancelNotification() {
    // Cancels only when a notification was built and the activity is still alive, using the same
    // id as updateNotification.
    if (notificationBuilder != null) {
      Activity act = getActivity();
      if (isActivityAlive(act)) {
        NotificationManager manager = act.getSystemService(NotificationManager.class);
        if (manager != null) {
          manager.cancel(1075341823);
        }
      }
    }
  }

  public final void dismissProgressDialog() {
    Activity activity = getActivity();
    if (isActivityAlive(activity)) {
      // The reference is cleared only after a showing dialog is dismissed; a dialog that is not
      // showing is kept, and updateProgressDialog calls show() on it again.
      if (progressDialog != null && progressDialog.isShowing()) {
        progressDialog.dismiss();
        progressDialog = null;
      }
    }
  }

  public final void showDialog(AlertDialog.Builder builder) {
    // Keeps at most one alert: any showing dialog is dismissed before the new one takes the field.
    if (dialog != null && dialog.isShowing()) {
      dialog.dismiss();
    }
    dialog = builder.create();
    dialog.show();
  }

  public final void showFinishFragment(boolean isAllSuccess) {
    Activity activity = getActivity();
    if (!isActivityAlive(activity)) {
      HwLog2.infoLog(TAG, "showFinishFragment return, activity is null.");
      return;
    }
    FragmentManager fm = getFragmentManager();
    if (fm == null) {
      HwLog2.infoLog(TAG, "showFinishFragment fail, fragmentManager is null.");
      return;
    }
    // Replaces the whole content area with FinishMoveFragment, passing whether every item moved;
    // commitAllowingStateLoss lets the commit proceed even after the activity state has been
    // saved.
    FragmentTransaction transaction = fm.beginTransaction();
    Fragment nextFragment = new FinishMoveFragment();
    Bundle arg = new Bundle();
    arg.putBoolean("isAllSuccess", isAllSuccess);
    nextFragment.setArguments(arg);
    transaction.replace(android.R.id.content, nextFragment,
        MediaGridFragment.class.getSimpleName());
    transaction.commitAllowingStateLoss();
  }

  public final void updateNotification(int movedMbSize, long movedMbSizeOld) {
    if (!isAdded()) {
      HwLog2.warnLog(TAG, "Current fragment is not added");
      return;
    }
    // The builder and its tap intent are set up only once; the intent reopens MediaGridActivity
    // with a fixed OpenSecondaryParam and single-top flags.
    if (this.notificationBuilder == null) {
      this.notificationBuilder =
          new Notification.Builder(SystemUtils.appContext, "hwsystemmanager_low_importance_channel");
      this.notificationBuilder.setSmallIcon(R.drawable.ic_launcher);
      this.notificationBuilder.setContentTitle(getString(R.string.tile_move_memory_card));
      this.notificationBuilder.setContentText(getString(R.string.text_is_moving));

      Intent intent = new Intent();
      intent.setClass(activity, MediaGridActivity.class);
      Bundle bundle = new Bundle();
      OpenSecondaryParam param = new OpenSecondaryParam();

      param.setScanType(256);
      param.setTrashType(4194304L);
      param.setAlreVanType(16);
      param
          .setTitleStr(SystemUtils.appContext.getString(R.string.tile_move_memory_card));
      bundle.putParcelable("key_param", param);
      intent.putExtra("key_bundle", bundle);
      intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
      intent.setPackage(SystemUtils.appContext.getPackageName());

      PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, intent,
          PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
      this.notificationBuilder.setContentIntent(pendingIntent);
      this.notificationBuilder.setAutoCancel(true);
      this.notificationBuilder.setChannelId("hwsystemmanager_low_importance_channel");
    }
    // A positive first argument is a byte delta added to movedMb; otherwise the second argument is
    // a running byte total shown directly. E.g. 2048 adds 2 to movedMb, while (-1, 10240) sets
    // progress 10 and leaves movedMb unchanged.
    if (movedMbSize > 0) {
      movedMb += bytesToMb(movedMbSize);
      this.notificationBuilder.setProgress(selectedSizeMb, movedMb, false);
    } else {
      this.notificationBuilder.setProgress(selectedSizeMb, bytesToMb(movedMbSizeOld), false);
    }
    Context context = SystemUtils.appContext;
    NotificationManager manager = context.getSystemService(NotificationManager.class);
    if (manager != null) {
      Notification notification = this.notificationBuilder.build();
      manager.notify(1075341823, notification);
    }
  }

  public final void updateProgressDialog(int additionalCount, final long size) {
    Activity activity = getActivity();
    if (!isActivityAlive(activity)) {
      HwLog2.infoLog(TAG, "updateProgressDialog return, activity is null.");
      return;
    }
    if (this.progressDialog != null) {
      int prevsProgress = this.progressDialog.getProgress();
      // Deltas accumulate onto the current progress, but a total only moves the bar forward; e.g.
      // progress 5 with a total of 4096 bytes (4) stays at 5.
      if (additionalCount > 0) {
        int progressCount = prevsProgress + bytesToMb(additionalCount);
        this.progressDialog.setProgress(progressCount);
      } else {
        int currentProgress = bytesToMb(size);
        if (prevsProgress < currentProgress) {
          this.progressDialog.setProgress(currentProgress);
        }
      }
      // show() on every update also brings back a dialog that is not currently showing.
      this.progressDialog.show();
    }
  }

  @Override
  public final void onAttach(Context context) {
    HwLog2.infoLog(TAG, "onAttach");
    super.onAttach(context);
    this.activity = getActivity();
    // The host activity also serves as the data source when it implements TrashHost.
    if (this.activity instanceof TrashHost) {
      this.trashListener = (TrashHost) this.activity;
    }
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    HwLog2.infoLog(TAG, "onCreate");
    setHasOptionsMenu(true);
    final StorageHelper storage = new StorageHelper();
    // Later used to strip the primary storage prefix, both from group directory names and when
    // building destination paths.
    this.romRootPath = storage.getPrimaryPath();
    if (this.activity != null) {
      ActionBar actionBar = this.activity.getActionBar();
      if (actionBar != null) {
        // The title shows the free bytes for storage type 1, the same query the click handler uses
        // for its SD space check.
        long userAvailable = storage.getAvailableBytes(1);
        String availableStr = FileUtil.formatFileSize(userAvailable);
        actionBar.setTitle(getString(R.string.tile_move_memory_card_tip, availableStr));
      }
    }
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    HwLog2.infoLog(TAG, "onCreateView");
    View rootView = inflater.inflate(R.layout.fragment_media_trash_move, container, false);
    HwRecyclerView recyclerView =
        (HwRecyclerView) rootView.findViewById(R.id.list_app_cache_set);
    recyclerView.setOnTouchListener(this.autoScroller);
    recyclerView.addOnItemTouchListener(itemTouchListener);
    recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
    // The adapter reports selection changes to sizeChangeListener, which keeps the button and the
    // selection fields in sync.
    adapter = new MediaGridAdapter(this.activity, sizeChangeListener, this);
    adapter.attachRecyclerView(recyclerView);

    recyclerView.setAdapter(adapter);
    deleteButton = (HwButton) rootView.findViewById(R.id.delete);
    // Starts at zero and disabled until the size listener reports a nonzero selection.
    String btnText = getString(R.string.delete_select, "0MB");
    deleteButton.setText(btnText);
    deleteButton.setEnabled(false);
    deleteButton.setOnClickListener(this.deleteClickListener);
    return rootView;
  }

  @Override
  public final void onDestroy() {
    HwLog2.infoLog(TAG, "onDestroy");
    // Cancels any running move and removes both dialogs and the progress notification before the
    // fragment is destroyed.
    if (this.moveTask != null) {
      this.moveTask.cancel();
    }
    if (this.dialog != null) {
      this.dialog.dismiss();
    }
    if (this.progressDialog != null) {
      this.progressDialog.dismiss();
    }
    NotificationManager manager = SystemUtils.getAppContext().getSystemService(NotificationManager.class);
    if (manager != null) {
      manager.cancel(1075341823);
    }
    super.onDestroy();
  }

  @Override
  public final void onResume() {
    super.onResume();
    if (this.adapter != null) {
      this.adapter.removeEmptyGroups();
    }
  }

  @Override
  public final void onViewCreated(View view, Bundle savedInstanceState) {
    HwLog2.infoLog(TAG, "onViewCreated");
    super.onViewCreated(view, savedInstanceState);
    if (this.trashListener == null) {
      HwLog2.infoLog(TAG, "mTrashListener is null");
    } else {
      TrashArguments dataHolder = trashListener.getCleanHelper();
      if (dataHolder == null) {
        HwLog2.errorLog(TAG, "initData, dataHolder is null");
      } else {
        OpenSecondaryParam param = dataHolder.openParam;
        if (param == null) {
          HwLog2.errorLog(TAG, "initData, param is null");
        } else {
          ScanResult2 handler = dataHolder.scanResult;
          if (handler != null) {
            // Only the group matching the param's trash type is read; each member the factory can
            // wrap becomes a MediaWrapper.
            TrashGroup root = handler.getTrashGroup(param.getTrashType());
            Map<String, List<MediaWrapper>> itemMap = new HashMap<>();
            new MediaWrapper.Factory();
            if (root != null) {
              for (Trash trash : root) {
                MediaWrapper item = MediaWrapper.Factory.create(trash);
                // Entries the factory cannot wrap, or that are already deleted, are skipped
                // entirely.
                if (item != null && !trash.isDeleted()) {
                  item.groupable = trash.isGroupable();
                  items.add(item);

                  String path = item.getHint();
                  File file = new File(path);
                  String dir = null;
                  String parent = file.getParent();
                  if (parent == null) {
                    HwLog2.errorLog(TAG, "directory is null");
                    dir = "";
                  } else {
                    // Removes the root and the following separator, e.g. root /storage/x with
                    // parent /storage/x/DCIM/Camera gives DCIM/Camera; Math.min keeps the start
                    // index within the string when the parent is the root itself.
                    if (parent.contains(romRootPath)) {
                      int index = parent.indexOf(romRootPath);
                      parent = parent.substring(Math.min(index + romRootPath.length() + 1, parent.length()));
                    }
                    dir = LocaleUtils.mirrorPath(parent);
                  }

                  // Items for which isEmpty(dir) holds stay in items, and so can still be moved,
                  // but appear in no group.
                  if (!FragmentUtils.isEmpty(dir)) {
                    if (!itemMap.containsKey(dir)) {
                      List<MediaWrapper> subItems = new ArrayList<>();
                      itemMap.put(dir, subItems);
                    }
                    List<MediaWrapper> subItems = itemMap.get(dir);
                    subItems.add(item);
                  }
                }
              }
            }

            ArrayList<ItemGroup> newGroups = new ArrayList<>();
            this.groups.clear();
            // Group order follows HashMap iteration, so it is not tied to scan order.
            Set<Map.Entry<String, List<MediaWrapper>>> entries = itemMap.entrySet();
            for (Map.Entry<String, List<MediaWrapper>> entry : entries) {
              String directory = entry.getKey();
              List<MediaWrapper> subItems = entry.getValue();
              ItemGroup group =
                  new ExpandCheckItemGroup(4194304L, directory, new ArrayList<TrashItem>(subItems));
              newGroups.add(group);
            }
            this.groups = newGroups;
            if (adapter == null) {
              HwLog2.errorLog(TAG, "init data but adapter is null.");
              return;
            }
            adapter.updateGroups(this.groups);
            listTracker = ListTracker.create(param, "list_grid");
          } else {
            HwLog2.errorLog(TAG, "initData, handler is null");
          }
        }
      }
    }
    // This visibility check runs even when the setup above stopped early; the button becomes
    // visible only if the adapter holds data.
    if (this.adapter != null && !this.adapter.getDataList().isEmpty()) {
      EnvironmentUtil.setVisibility(View.VISIBLE, this.deleteButton);
    }
  }

  @Override
  public final void handleMessage(Message msg) {
    switch (msg.what) {
      case MSG_FINISH: {
        HwLog2.infoLog(TAG, "clean finished, update data");
        // onFailed sends 0L, which boxes to a Long, so both end paths pass this check.
        if (!(msg.obj instanceof Long)) {
          HwLog2.errorLog(TAG, "handle finish msg, but not long");
          break;
        }
        long freeSize = (Long) msg.obj;
        String freeSizeStr = FileUtil.formatFileSize(freeSize);
        if (listTracker != null) {
          listTracker.onCleaned(freeSizeStr);
        }

        dismissProgressDialog();

        // arg1 carries the finished count from onFailed or onFinish.
        int finishCount = msg.arg1;
        if (notificationBuilder != null && isAdded()) {
          String contentText =
              getResources().getQuantityString(R.plurals.text_notify_moved, finishCount, finishCount);
          notificationBuilder.setContentText(contentText);
          notificationBuilder.setProgress(0, 0, false);
          // The final update clears the progress bar and moves the notification to the high
          // importance channel.
          notificationBuilder.setChannelId("hwsystemmanager_high_importance_channel");
          notificationBuilder.setAutoCancel(true);
          Context context = SystemUtils.appContext;
          NotificationManager manager = context.getSystemService(NotificationManager.class);
          if (manager != null) {
            Notification notification = notificationBuilder.build();
            manager.notify(1075341823, notification);
          }
        }
        // A finished count equal to totalCount opens the finish screen; otherwise a summary is
        // shown, e.g. totalCount 10 and finishCount 8 reports 8 moved and 2 left.
        int leftCount = totalCount - finishCount;
        if (leftCount == 0) {
          showFinishFragment(true);
        } else if (isActivityAlive(getActivity())) {
          AlertDialog.Builder builder = new AlertDialog.Builder(activity);
          builder.setTitle(R.string.tile_finish_move);
          String leftString =
              getResources().getQuantityString(R.plurals.msg_finish_move2, leftCount, leftCount);
          Resources resources = getResources();
          // The count is formatted with the default locale's digit grouping.
          String successString = String.format("%s",
              NumberFormat.getNumberInstance().format(finishCount));
          // The count gets a space on the side that faces the text.
          StringBuilder countBuilder;
          if (LocaleUtils.isRtlLayout()) {
            countBuilder = new StringBuilder();
            countBuilder.append(' ');
            countBuilder.append(successString);
          } else {
            countBuilder = new StringBuilder().append(successString).append(' ');
          }
          String template = resources.getQuantityString(R.plurals.msg_finish_move,
              finishCount, countBuilder.toString(), leftString);
          builder.setMessage(template);
          builder.setPositiveButton(R.string.space_clean_list_detail_button,
              new DialogClickListener(this, 0));
          showDialog(builder);
        }
        break;
      }
      case MSG_MOVE_START:
        // Posted twice per move, once by the click handler and once by onStart, so any showing
        // dialog is dismissed before the new one is created.
        canCancel = true;
        Activity activity = getActivity();
        if (!isActivityAlive(activity)) {
          HwLog2.infoLog(TAG, "showProgressDialog return, activity is null.");
        } else {
          if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
          }
          this.progressDialog =
              new HwProgressDialog(activity);
          this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
          this.progressDialog.setCancelable(false);
          this.progressDialog.setIndeterminate(false);
          this.progressDialog.setMessage(getString(R.string.text_is_moving));
          this.progressDialog.setProgressNumberFormat("%1d / %2d");
          // The maximum uses the same bytesToMb scale as the later progress updates.
          this.progressDialog.setMax(bytesToMb(selectedSize));
          this.progressDialog.setProgress(1);
          this.progressDialog.show();
          View cancelView = this.progressDialog.getCancelButton();
          if (cancelView == null) {
            HwLog2.infoLog(TAG, "cancelView is null.");
          }
          if (cancelView != null) {
            HwLog2.infoLog(TAG, "cancelView is not null.");
            cancelView.setOnClickListener(new ViewClickDispatcher(0x16, this));
          }
        }
        // With -1 and 0 the notification shows zero progress out of selectedSizeMb.
        updateNotification(-1, 0L);
        break;
      case MSG_PROCESSING:
        if (!(msg.obj instanceof Long)) {
          HwLog2.errorLog(TAG, "handle progress msg, but not long");
          // Returning here has the same effect as break, since nothing follows the switch.
          return;
        }
        final long size = (Long) msg.obj;
        // obj is a running byte total here, so movedMb is overwritten rather than increased.
        movedMb = bytesToMb(size);
        updateProgressDialog(-1, size);
        updateNotification(-1, size);
        break;
      case MSG_START_DELETE_SD:
        HwLog2.infoLog(TAG, "move trash completed, start delete file, cannot cancel now.");
        canCancel = false;
        break;
      case MSG_PROCESSING_SD:
        dismissProgressDialog();
        cancelNotification();
        break;
      case MSG_PROCESSING_SD_PROGRESS:
        // arg1 holds the byte count from onProgressChanged(long); the update methods convert it.
        final int moved = msg.arg1;
        updateProgressDialog(moved, 0L);
        updateNotification(moved, 0L);
        break;
      default:
        break;
    }
  }

  public View.OnClickListener deleteClickListener = new View.OnClickListener() {
    @Override
    public final void onClick(View view) {
      StorageHelper storageHelper = new StorageHelper();
      boolean mountedState = storageHelper.hasMountedSdCard();
      long availabelSize = 0;
      boolean enoughSize = true;
      // Without a mounted SD card the available size stays 0, so the shortfall dialog reports the
      // full selected size.
      if (!mountedState) {
        enoughSize = false;
        HwLog2.infoLog(TAG, " no external storage");
      } else {
        availabelSize = storageHelper.getAvailableBytes(1);
        long remainSize = availabelSize - selectedSize;
        // Free space must strictly exceed the selection; equal sizes count as not enough.
        if (remainSize > 0) {
          enoughSize = true;
        } else {
          enoughSize = false;
        }
      }
      if (enoughSize) {
        canCancel = true;
        movedMb = 0;
        // The progress dialog is requested through the handler before the move work is queued.
        handler.obtainMessage(MSG_MOVE_START).sendToTarget();
        if (activity == null) {
          HwLog2.errorLog(TAG, "context is null");
        } else {
          NotificationManager notificationManager =
              activity.getSystemService(NotificationManager.class);
          if (notificationManager != null) {
            notificationManager.cancel(MOVE_TO_SD, 1074641826);
          } else {
            HwLog2.errorLog(TAG, "manager is null");
          }
        }
        MoveRunnable moveRunnable = new MoveRunnable();
        ThreadPoolExecutor executor = HsmExecutor.EXECUTOR;
        HsmExecutor.executeTask(moveRunnable, "taskMediaGridFragment");
      } else {
        HwLog2.infoLog(TAG, "sdcard avalibale size is not enough.");
        long notEnoughSize = selectedSize - availabelSize;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.memory_tile_not_enough_volum);
        builder.setMessage(
            getString(R.string.memory_msg_not_enough_volum, FileUtil.formatFileSize(notEnoughSize)));
        builder.setPositiveButton(R.string.space_clean_list_detail_button, null);
        showDialog(builder);
      }
    }
  };

  /**
   * A tap on an entry holding a single item opens that media file directly; entries with other
   * item counts use the base adapter's handling.
   */
  public static final class MediaGridAdapter extends BaseExpandGridAdapter {
    public MediaGridAdapter(Activity activity, OnValueChangeListener listener, Fragment fragment) {
      super(activity, listener, fragment);
    }

    @Override
    public final void onViewClick(View view) {
      if (view == null) {
        HwLog2.warnLog(TAG, "onItemClick: view is null");
        return;
      }
      Object itemTag = view.getTag(R.id.tvTagName);
      if (!(itemTag instanceof TrashItem)) {
        HwLog2.errorLog(TAG, "click item, but cast exception!");
        return;
      }

      TrashItem item = (TrashItem) itemTag;
      String path = item.getHint();
      int itemCount = item.getItemCount();
      if (itemCount == 1) {
        MediaUtil.viewMediaFile(context, path);
      } else {
        super.onViewClick(view);
      }
    }
  }

  /**
   * Collects the checked items, gives each path trash a destination on the SD card, and starts a
   * MoveTask with moveListener as its callback.
   */
  public final class MoveRunnable implements Runnable {
    @Override
    public final void run() {
      // Records one of two stat events, chosen by whether everything was selected, together with
      // the selected size.
      NorleLor.statEventValues(
          allSelected ? 1956 : 1957,
          "total_size",
          String.valueOf(selectedSize));
      StorageHelper helper = new StorageHelper();
      ArrayList<String> allStoragyPaths = helper.getSdCardPaths();
      if (allStoragyPaths.size() <= 0) {
        HwLog2.errorLog(TAG, "can not find SD Card.");
      } else {
        // Only the first reported SD card path is used as the destination root.
        String storagePath = allStoragyPaths.get(0);
        ArrayList<PathTrash> itemList = new ArrayList<>();
        ArrayList<TrashItem> selectedItems = new ArrayList<>(0);
        for (TrashItem item : items) {
          if (!item.isChecked()) {
            continue;
          }
          selectedItems.add(item);
        }
        final ArrayList<Trash> allTrashList = TrashConvertor.toNodes(selectedItems);
        for (Trash trash : allTrashList) {
          // Only PathTrash nodes are moved; other node types from the conversion are dropped.
          if (trash instanceof PathTrash) {
            final PathTrash pathTrash = (PathTrash) trash;
            String sourcePath = pathTrash.path;
            String destFilePath;
            // A source outside romRootPath gets an empty destination and is skipped below.
            if (!sourcePath.startsWith(romRootPath)) {
              HwLog2.warnLog(TAG, "generateDestFilePath failed, sourceFile not in ROM Path.");
              destFilePath = "";
            } else {
              // Same relative path on the SD card; a numbered suffix avoids overwriting existing files.
              destFilePath = storagePath.concat(sourcePath.substring(romRootPath.length()));
              // E.g. if /sd/DCIM/a.jpg exists, a_01.jpg and then a_02.jpg are tried; a dot before
              // the last slash means the name has no extension.
              int dotIndex = destFilePath.lastIndexOf(".");
              String extension =
                  dotIndex <= destFilePath.lastIndexOf('/') ? "" : destFilePath.substring(dotIndex);
              String baseName = destFilePath.substring(0, destFilePath.length() - extension.length());
              int index = 1;
              while (new File(destFilePath).exists()) {
                destFilePath = String.format(Locale.ENGLISH, "%s_%02d%s", baseName, index, extension);
                index++;
              }
            }
            if (TextUtils.isEmpty(destFilePath)) {
              HwLog2.infoLog(TAG, "trash skip, destPath is empty.");
              continue;
            }
            pathTrash.destPath = destFilePath;
            itemList.add(pathTrash);
          }
        }
        // When no item qualifies, no MoveTask is created.
        if (!itemList.isEmpty()) {
          MoveCallback.Listener callback = moveListener;
          MoveTask.MoveParams params = new MoveTask.MoveParams();
          params.context = SystemUtils.appContext;
          params.trashList = itemList;
          params.callback = callback;
          Executor finalExecutor = SpaceConst.executor;
          params.executor = finalExecutor;
          MoveTask task = new MoveTask(params);
          // Without a shared executor the task runs synchronously on this runnable's thread, so
          // its callbacks arrive before moveTask is assigned.
          if (finalExecutor == null) {
            HwLog2.infoLog("MoveTask", "no executor set, use current thread");
            task.run();
          } else {
            Runnable runner = new TaskRunnable(29, task);
            finalExecutor.execute(runner);
          }
          moveTask = task;
        }
      }
    }
  }
}
