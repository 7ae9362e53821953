/*
 * Starting the service with an int extra posts that value as a message to a handler. Codes 6 and 8
 * run the move-to-SD check, and code 7 cancels that notification. The check first resets a daily
 * repeating alarm whose intent restarts the service with code 8, so the check repeats each day. On
 * builds with the lite property set, a mounted SD card, less than 1 GiB free internally and more
 * than that on the card, an AsyncTask adds up the file sizes of camera and screenshot media found
 * through MediaStore. It then posts a notification showing the formatted total. The post and the
 * cancel share one tag and id, and the last reminder time is kept in multi-process shared
 * preferences.
 */
package com.hihonor.systemmanager.spacecleanner.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.system.ErrnoException;
import android.system.Os;
import android.text.TextUtils;

import app.storage.StorageHelper;

import app.log.HwLog2;

import app.brain.util.BrainUtils;

import app.utils.CommonHelper;

import format.SizeFormatter;

import norlevia.EvmeLixFeatureWrapper;

import norlevia.CameraDirectory;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.systemmanager.R;

import java.lang.ref.WeakReference;

public final class PelnoTiaUpService extends Service {
    
    public static final int DEFAULT_ARG;
    
    /**
     * Created during construction with no Looper argument, so it runs on the main thread that
     * constructs the service.
     */
    public final ServiceHandler handler = new ServiceHandler(this);
    
    /**
     * Assigned in onCreate. Until then the handler's cases see null, and the check returns early.
     */
    public Context context;
    
    static {
        DEFAULT_ARG = 0;
        new SdCardReminder();
    }
    
    @Override
    public final void onCreate() {
        super.onCreate();
        this.context = getApplicationContext();
    }
    
    @Override
    public final IBinder onBind(Intent bindIntent) {
        // Binding is not supported: the service is driven only through onStartCommand.
        return null;
    }
    
    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        HwLog2.infoLog("PelnoTiaUpService", "onStartCommand() in!");
        // A return value of 2 is START_NOT_STICKY, so the system does not recreate the service
        // after killing it. A null intent posts nothing.
        if (intent == null) {
            return 2;
        }
        
        // A missing extra gives -1, which matches none of the handler's cases, so such a message
        // does nothing.
        int arg = BrainUtils.getIntValueOrDefault(intent, "service_intent_args", -1);
        Message msg = this.handler.obtainMessage(arg);
        msg.obj = BrainUtils.getStringValueOrDefault(intent, "package_name_args", null);
        // The work runs later on the handler, after onStartCommand has returned.
        this.handler.sendMessage(msg);
        HwLog2.infoLog("PelnoTiaUpService", "onStartCommand() out!");
        return 2;
    }
    
    public static final class ServiceHandler extends Handler {
        /**
         * A weak reference, so queued messages do not keep the service alive. Messages that arrive
         * after it has been collected are dropped.
         */
        public final WeakReference<PelnoTiaUpService> serviceRef;
        
        public ServiceHandler(PelnoTiaUpService service) {
            this.serviceRef = new WeakReference<>(service);
        }
        
        @Override
        public void handleMessage(Message msg) {
            HwLog2.infoLog("PelnoTiaUpService", "msg is " + msg.what);
            
            super.handleMessage(msg);
            
            PelnoTiaUpService service = this.serviceRef.get();
            if (service == null) {
                return;
            }
            
            // 6 and 8 may show the move-to-SD notification, 7 cancels it
            int what = msg.what;
            if (what == 6) {
                SdCardReminder.maybeShowMoveNotification(service.context);
            } else if (what == 7) {
                Context ctx = service.context;
                if (ctx == null) {
                    return;
                }
                
                NotificationManager manager = ctx.getSystemService(NotificationManager.class);
                if (manager != null) {
                    // This tag and id must match the notify call in MediaSizeCheckTask for the
                    // cancel to remove that notification.
                    manager.cancel("move_to_sd", 1074641826);
                }
            } else if (what == 8) {
                SdCardReminder.maybeShowMoveNotification(service.context);
            }
        }
    }
    
    /**
     * doInBackground adds up the media sizes off the main thread. onPostExecute runs on the main
     * thread and posts the notification only for a positive total.
     */
    public static final class MediaSizeCheckTask extends AsyncTask {
        public final Context context;
        
        public MediaSizeCheckTask(Context asyncContext) {
            this.context = asyncContext;
        }
        
        @Override
        public Object doInBackground(Object[] params) {
            StorageHelper sh = new StorageHelper();
            String pathPrimary = sh.getPrimaryPath();
            
            String[] projection = {"_data", "bucket_display_name"};
            // These are LIKE prefix patterns under the primary storage path P, for example
            // "P/Pictures/Screenshots%" for screenshots.
            String[] selectionArgs = {
                    pathPrimary + CameraDirectory.path + '%',
                    pathPrimary + "/Pictures/Screenshots%"
            };
            
            Uri urlPhoto = MediaStore.Images.Media.getContentUri("external");
            Uri urlVideo = MediaStore.Video.Media.getContentUri("external");
            
            
            // Images and videos are queried separately with the same path filter, and their totals
            // are added together.
            long size = SdCardReminder.calculateMediaSize(this.context, urlPhoto, projection, selectionArgs);
            long videoSize = SdCardReminder.calculateMediaSize(this.context, urlVideo, projection, selectionArgs);
            return Long.valueOf(size + videoSize);
        }
        
        @Override
        public void onPostExecute(Object hasSpace) {
            Long mSize = (Long) hasSpace;
            if (mSize == null) {
                return;
            }
            
            long mSizeLong = mSize.longValue();
            // A total of zero or less ends the task without posting anything.
            Long positiveSize = mSizeLong > 0L ? mSize : null;
            if (positiveSize == null) {
                return;
            }
            
            long size = positiveSize.longValue();
            String displaySize = SizeFormatter.formatSize(Long.valueOf(size));
            
            Intent intent = EvmeLixFeatureWrapper.createActivityIntent(this.context);
            intent.putExtra("extra_from_move_to_sd", true);
            
            Notification.Builder builder = new Notification.Builder(this.context);
            // setDefaults(0) adds no default sound, vibration or lights.
            builder.setSmallIcon(R.drawable.ic_launcher).setAutoCancel(true).setDefaults(0)
                    .setContentTitle(this.context.getString(R.string.tile_move_memory_card))
                    .setChannelId("hwsystemmanager_default_channel")
                    .setContentIntent(PendingIntent.getActivity(this.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            
            Notification moveToSdNotification = new Notification.BigTextStyle(builder)
                    .bigText(this.context.getString(R.string.text_move_memory_card_notify_content, displaySize))
                    .build();
            
            NotificationManager manager = this.context.getSystemService(NotificationManager.class);
            if (manager != null) {
                manager.notify("move_to_sd", 1074641826, moveToSdNotification);
            }
        }
    }
    
    public static final class SdCardReminder {
        /**
         * Stores the reminder time and schedules a daily repeating alarm from it. When param is
         * true, the stored time is always reset to now first.
         */
        public static final void scheduleRemindAlarm(Context context, boolean param) {
            if (context == null) {
                return;
            }
            
            long lastTime = context.getSharedPreferences("shared_sd_setting", Context.MODE_MULTI_PROCESS).getLong("sd_time_remind_time", 0L);
            // The stored time is kept only if it is positive and not in the future; a missing
            // value (0) or a future time is overwritten. For example, a stored time one hour in
            // the future is replaced by now.
            boolean flag = lastTime > 0L && lastTime <= System.currentTimeMillis();
            
            if (!flag || param) {
                lastTime = System.currentTimeMillis();
                context.getSharedPreferences("shared_sd_setting", Context.MODE_MULTI_PROCESS).edit()
                        .putLong("sd_time_remind_time", lastTime).commit();
            }
            
            AlarmManager alarm = context.getSystemService(AlarmManager.class);
            if (alarm == null) {
                return;
            }
            
            // The alarm starts this service (its manifest entry takes the action) with message 8.
            Intent receiverIntent = new Intent("com.hihonor.android.ACTION_SD_TIMING_NOTIFY");
            receiverIntent.setPackage(context.getPackageName());
            receiverIntent.putExtra("service_intent_args", 8);
            // Because the service intent is fixed and FLAG_UPDATE_CURRENT is set, repeated calls
            // reuse one pending intent.
            PendingIntent pendingIntent = PendingIntent.getService(context, 0, receiverIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            
            long twentyFourHours = 86400000L;
            // The first trigger uses lastTime as stored after any write above, e.g. a stored time T
            // gives T + 86400000 ms. Reusing request code 0 for the same intent replaces any
            // earlier alarm.
            alarm.setRepeating(1, lastTime + twentyFourHours, twentyFourHours, pendingIntent);
        }
        
        public static final void maybeShowMoveNotification(Context context) {
            if (context == null) {
                return;
            }
            // Runs before the decision, so the daily alarm is reset to now + 24 h on every check,
            // whether or not a notification follows.
            scheduleRemindAlarm(context, true);
            
            boolean showNotification;
            if (!SystemPropertiesEx.getBoolean("ro.build.magic_lite.enable", false)) {
                HwLog2.infoLog("PelnoTiaUpService", "isNeedShowMoveNotification, is not lite");
                showNotification = false;
            } else {
                StorageHelper sh = StorageHelper.Factory.create();
                if (!sh.hasMountedSdCard()) {
                    HwLog2.infoLog("PelnoTiaUpService", "isNeedShowMoveNotification, no external storage");
                    showNotification = false;
                } else {
                    long internalFree = sh.getAvailableBytes(0);
                    long sdCardFree = sh.getAvailableBytes(1);
                    
                    // 1073741824 bytes is 2^30 (1 GiB). Internal space of exactly 1 GiB counts as
                    // enough, while the SD card must have strictly more. For example, 800 MB
                    // internal and 5 GB on the card shows the notification.
                    long threshold = 1073741824L;
                    if (internalFree >= threshold) {
                        HwLog2.infoLog("PelnoTiaUpService", "isNeedShowMoveNotification, InternalAvailableSize is enough");
                        showNotification = false;
                    } else if (sdCardFree > threshold) {
                        HwLog2.infoLog("PelnoTiaUpService", "isNeedShowMoveNotification true");
                        showNotification = true;
                    } else {
                        HwLog2.infoLog("PelnoTiaUpService", "isNeedShowMoveNotification, SDCardAvailableSize is not enough");
                        showNotification = false;
                    }
                }
            }
            
            if (showNotification) {
                // The thread pool executor lets this task run alongside other AsyncTasks instead
                // of waiting behind them on the serial executor.
                new MediaSizeCheckTask(context).executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            }
        }
        
        /**
         * Sums the on-disk sizes of the rows whose "_data" path matches either LIKE pattern. It
         * returns 0 for a null cursor or a missing column.
         */
        public static final long calculateMediaSize(Context context, Uri uri, String[] projection, String[] selectionArgs) {
            Cursor data = context.getContentResolver().query(uri, projection,
                    "_data like ? or _data like ?", selectionArgs, null);
            if (data == null) {
                return 0L;
            }
            
            Cursor closeable = data;
            Throwable cause = null;
            try {
                Cursor it = closeable;
                // The index of projection[0] ("_data") is needed to read each path. If the column
                // is missing, the method returns 0, and the finally block still closes the cursor.
                int idx = it.getColumnIndex(projection[0]);
                if (idx < 0) {
                    String msg = "queryMedia error, data index is:" + idx;
                    HwLog2.warnLog("PelnoTiaUpService", msg);
                    return 0L;
                }
                
                long totalSize = 0L;
                while (it.moveToNext()) {
                    String path = it.getString(idx);
                    // Rows with an empty path are skipped. A file that cannot be stat-ed adds 0
                    // instead of stopping the whole sum.
                    if (!TextUtils.isEmpty(path)) {
                        long fileSize;
                        try {
                            fileSize = Os.stat(path).st_size;
                        } catch (ErrnoException e) {
                            HwLog2.errorLog("FileUtil", "get single file size but occurs err no exception.");
                            fileSize = 0L;
                        } catch (Exception e) {
                            HwLog2.errorLog("FileUtil", "get single file size but occurs unknown exception.");
                            fileSize = 0L;
                        }
                        totalSize += fileSize;
                    }
                }
                
                return totalSize;
            } catch (Throwable e) {
                // The error is recorded before rethrowing so that closeFinally receives both the
                // cursor and the error. On a normal return, cause is still null.
                cause = e;
                throw e;
            } finally {
                CommonHelper.closeFinally(closeable, cause);
            }
        }
    }
}
