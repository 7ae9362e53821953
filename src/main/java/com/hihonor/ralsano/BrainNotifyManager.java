/*
 * Keeps one shared manager that runs charging-related notification work on its own background
 * handler thread. Power connect and disconnect times go to SharedPreferences. A charge plugged in
 * between 22:00 and 05:00 and unplugged between 05:00 and 10:00 is stored as a timestamp for a
 * week. On MSG_NOTIFY the handler parses notifyResult into a comma-separated key=value summary,
 * adds that weekly charge count, and hands the summary to RalsaNoImpl under BrainNotify. Screen-on
 * and screen-off calls arm and disarm a delayed message that cancels the end-early notification.
 * setReChargeAlarm schedules an exact wake-up broadcast, and onNightAlarm uses the context saved
 * there to report WakeupNotify.
 */
package com.hihonor.ralsano;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;
import android.util.ArraySet;
import android.util.Log;

import app.context.CommonUtils;
import app.ralsano.NotificationUtils;

import com.hihonor.ralsano.models.NotificationItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BrainNotifyManager {
    private static final String NIGHT_ALARM_ACTION = "com.honor.ralsano.action.NIGHTALARM";
    private static final String TAG = "SmartBrainNotifyService";
    private static final String SMART_FOR_BRAIN_REFERENCE = "smart_charge_forbrain";
    private static final String CONNECT_FLAG = "smart_charge_connectflag";
    private static final String CONNECT_OK = "smart_charge_connectok";
    /**
     * Built when the class loads, so the handler thread below is started by the first use of any
     * member.
     */
    public static BrainNotifyManager instance = new BrainNotifyManager();
    
    public boolean delayFlag = false;
    public boolean chargingFlag = false;
    public NotificationItem notificationItem;
    public Context notifyContext;
    public BrainNotifyHandler handler;
    public Messenger messenger;
    private static final String CONDITION_OK = "true";
    public Context alarmContext;
    private static final long MS_TO_MIN = 60000L;
    /**
     * Delay before the end-early notification is cancelled, used as a message delay rather than
     * for an alarm.
     */
    private static final long ALARM_DELAY_MILLIS = 3 * 60000L; // 3 minutes in milliseconds
    /**
     * Grace window after the cancel message is posted; a screen-off inside it pulls the message
     * back.
     */
    private static final long HALF_MINUTE = 30 * 1000L; // 30 seconds in milliseconds
    /**
     * Set when the cancel message is posted in sendCancelEndEarlyWhenScreenOn, and measured
     * against in cancelEndEarlyDelayMessageWhenScreenOff.
     */
    public long screenOffTimeMillis = 0;
    /**
     * Arms the next sendCancelEndEarlyWhenScreenOn call; each post consumes it, and a successful
     * screen-off cancel sets it again.
     */
    public boolean sendFlag = false;
    /**
     * Raw result read by updateBrainEvent on the handler thread; this class only reads it, and
     * null makes getBrainNotify return null.
     */
    public String notifyResult = null;
    private static final String BRAIN_NOTIFY = "BrainNotify";
    public int notifyId = 101;
    /**
     * 7 × 24 × 60 = 10080 minutes; stored charge timestamps at least this old are pruned.
     */
    private static final long WEEK_IN_MINUTES = 7 * 24 * 60L; // 7 days in minutes
    private static final String NOTIFY_KEY = "WakeupNotify";
    /**
     * Minutes up to noon; clock times below this are moved to the next day in isInCorrectTime.
     */
    private final static int HALF_DAY = 720; //minites in half day
    private static final int ONE_HOUR_IN_MINUTES = 60;
    private static final int MSG_NOTIFY = 1;
    private static final int MSG_CANCEL_CHARGE_END = 2;
    private static final String TIME_JSON = "data";
    private static final String TIME_ITEM = "items";
    private static final String TIME_WAKEPEAROFF = "wakeupTime";
    private static final String TIME_CONFINDENCE = "confidence";
    /**
     * Length of a "yyyy-MM-dd HH:mm:ss" string, so DATE_LEN-8..DATE_LEN-6 is the hour (index
     * 11–12) and DATE_LEN-5..DATE_LEN-3 the minute (14–15).
     */
    private static final int DATE_LEN = 19;
    private static final String TIME_FLIGHT_DEPARTURETIME = "departureTime";
    private static final String TIME_LOCATION = "location";
    private static final String TIME_MEDIAN = "median";
    private static final String TIME_STANDARD = "standardDeviation";
    private static final String TIME_ARRIVALTIME = "arrivalTime";
    private static final String TIME_LOCATION_ATHOME = "isAtHome";
    private static final String TIME_LOCATION_ATWORK = "isAtWorkPlace";
    private static final String TIME_FLIGHT = "flightInfo";
    private static final String TIME_WAKEPEAR = "t2";
    private static final String TIME_BEDTIME = "sleepTime";
    private static final String TIME_SLEEPIPEAR = "t0";
    
    /**
     * The context and item are stored before the post below, so a pending cancel message uses this
     * item and context.
     */
    public final void updateNotifyState(Context context, NotificationItem item) {
        if (handler != null) {
            notifyContext = context;
            notificationItem = item;
        }
        sendCancelEndEarlyWhenScreenOn();
    }
    
    public static BrainNotifyManager getInstance() {
        return instance;
    }
    
    public final void sendCancelEndEarlyWhenScreenOn() {
        // 打印 handler 和发送标志
        Log.i(TAG, " sendCancelEndEarlyWhenScreenOn begin mHandler = " + handler + ",isSendFlag=" + sendFlag);
        
        // 检查 handler 和 sendFlag 标志
        if (handler != null && sendFlag) {
            // Clearing first means repeated screen-on calls post only once until setSendFlag or a
            // screen-off cancel arms the flag again.
            sendFlag = false;
            // Dropping any pending copy restarts the three-minute countdown instead of queueing
            // two cancels.
            handler.removeMessages(MSG_CANCEL_CHARGE_END);
            
            // 创建新的消息并延迟发送
            Message msg = handler.obtainMessage(MSG_CANCEL_CHARGE_END);
            // The item is captured now, so a later updateNotifyState does not change what this
            // message cancels.
            msg.obj = notificationItem;
            
            // 打印消息信息
            Log.i(TAG, " sendCancelEndEarlyWhenScreenOn");
            
            // 发送延迟消息
            handler.sendMessageDelayed(msg, ALARM_DELAY_MILLIS);
            
            // 记录当前时间
            screenOffTimeMillis = System.currentTimeMillis();
        }
    }
    
    /**
     * Sets the stored connect flag only when the plug-in time falls in the 22:00–05:00 window, and
     * otherwise clears it.
     */
    public static void recordPowerConnect() {
        boolean isConnectPower;
        String record = stampToTime(System.currentTimeMillis());
        if (record == null) {
            return;
        }
        // For example, plugging in at 23:30 gives 1410 minutes, which lies in [1320, 1740), so the
        // flag becomes true.
        isConnectPower = isInCorrectTime(record, "22:00", "05:00");
        saveConnectFlag(isConnectPower);
        Log.i(TAG, " recordPowerConnect isConnectPower = " + isConnectPower);
    }
    
    /**
     * Records one overnight charge when the unplug happens between 05:00 and 10:00 after a flagged
     * plug-in, then clears the flag in every case.
     */
    public static void recordPowerDisConnect() {
        long currentTime = System.currentTimeMillis();
        String record = stampToTime(currentTime);
        boolean valid;
        
        // 检查记录是否为空
        if (record == null) {
            Log.i(TAG, " recordPowerDisConnect record is null");
            saveConnectFlag(false);
            return;
        }
        // The window maps to [1740, 2040); an unplug at 07:15 gives 435 + 1440 = 1875, which
        // counts.
        valid = isInCorrectTime(record, "05:00", "10:00");
        boolean isConnectPower = CommonUtils.appContext
                                         .getSharedPreferences(SMART_FOR_BRAIN_REFERENCE, Context.MODE_PRIVATE)
                                         .getBoolean(CONNECT_FLAG, false);
        if (valid && isConnectPower) {
            SharedPreferences smart = CommonUtils.appContext
                                              .getSharedPreferences(SMART_FOR_BRAIN_REFERENCE, Context.MODE_PRIVATE);
            // 复制一份集合，直接修改原集合时提交不会被写入
            Set<String> times = new ArraySet<>(smart.getStringSet(CONNECT_OK, new ArraySet<>()));
            // The key is the unplug time in milliseconds as text, so only two unplugs in the same
            // millisecond could collide.
            String strTime = String.valueOf(currentTime);
            if (!times.contains(strTime)) {
                times.add(strTime);
                smart.edit().putStringSet(CONNECT_OK, times).commit();
                Log.i(TAG, " recordTime putStringSet record= " + strTime);
            }
        }
        Log.i(TAG, " recordPowerDisConnect valid = " + valid + ",isConnectPower = " + isConnectPower);
        
        // 调用保存连接标志方法，并设置为 false
        saveConnectFlag(false);
    }
    
    /**
     * Reads the current value first so that an unchanged flag causes no write; commit writes
     * synchronously on the calling thread.
     */
    public static void saveConnectFlag(boolean connectFlag) {
        SharedPreferences sharedPreferences = CommonUtils.appContext
                                                      .getSharedPreferences(SMART_FOR_BRAIN_REFERENCE,
                                                              Context.MODE_PRIVATE);
        boolean currentFlag = sharedPreferences.getBoolean(CONNECT_FLAG, false);
        
        // 仅当标志发生变化时，进行保存操作
        if (connectFlag != currentFlag) {
            sharedPreferences.edit().putBoolean(CONNECT_FLAG, connectFlag).commit();
        }
    }
    
    /**
     * Output always has the fixed 19-character layout that isInCorrectTime slices by position; any
     * exception is logged and turned into null.
     */
    public static String stampToTime(long timeStamp) {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return formatter.format(new Date(timeStamp));
        } catch (Exception e) {
            Log.i(TAG, " stampToTime Exception = " + e);
            return null;
        }
    }
    
    /**
     * Takes "HH:mm" bounds and a "yyyy-MM-dd HH:mm:ss" date, with the start inclusive and the end
     * exclusive. Any parse or substring failure returns false.
     */
    public static boolean isInCorrectTime(String date, String tooEarly, String tooLate) {
        Log.i(TAG, " isInCorrectTime ret = " + date);
        try {
            // 将 tooEarly 时间点转换为分钟表示
            int tooEarlyTime = Integer.valueOf(tooEarly.substring(0, 2)) * ONE_HOUR_IN_MINUTES +
                    Integer.valueOf(tooEarly.substring(3, 5));
            Log.i(TAG, " isInCorrectTime ret1 = " + tooEarly.substring(0, 2) + "," + tooEarly.substring(3, 5));
            // Adding 1440 to times before noon puts 12:00 through 11:59 the next morning on one
            // rising scale from 720 to 2159, so a window may cross midnight.
            if (tooEarlyTime < HALF_DAY) {
                tooEarlyTime += 24 * ONE_HOUR_IN_MINUTES;
            }
            
            // 将 tooLate 时间点转换为分钟表示
            int tooLateTime = Integer.valueOf(tooLate.substring(0, 2)) * ONE_HOUR_IN_MINUTES +
                    Integer.valueOf(tooLate.substring(3, 5));
            Log.i(TAG, " isInCorrectTime ret2 = " + tooLate.substring(0, 2) + "," + tooLate.substring(3, 5));
            if (tooLateTime < HALF_DAY) {
                tooLateTime += 24 * ONE_HOUR_IN_MINUTES;
            }
            
            // 将日期字符串转换为分钟表示
            int time = Integer.valueOf(date.substring(DATE_LEN - 8, DATE_LEN - 6)) * ONE_HOUR_IN_MINUTES +
                    Integer.valueOf(date.substring(DATE_LEN - 5, DATE_LEN - 3));
            Log.i(TAG, " isInCorrectTime ret3 = " + date.substring(DATE_LEN - 8, DATE_LEN - 6) + "," + date.substring(DATE_LEN - 5, DATE_LEN - 3));
            if (time < HALF_DAY) {
                time += 24 * ONE_HOUR_IN_MINUTES;
            }
            Log.i(TAG, " isInCorrectTime ret4 = " + tooEarlyTime + "," + time + "," + tooLateTime);
            // With "22:00" and "05:00" the bounds are 1320 and 1740: 03:00 becomes 1620 (in the
            // window), while 06:00 becomes 1800 (outside it).
            return tooEarlyTime <= time && time < tooLateTime;
        } catch (Exception e) {
            Log.i(TAG, " isInCorrectTime ret = " + e.getMessage());
            return false;
        }
    }
    
    /**
     * Undoes a recent post. If at most 30 s have passed since sendCancelEndEarlyWhenScreenOn and
     * the message is still queued, it is removed. For example, 20 000 ms after the post it is
     * removed, but 40 000 ms after the post it still fires at 180 s.
     */
    public final void cancelEndEarlyDelayMessageWhenScreenOff() {
        long currentTime = System.currentTimeMillis();
        long difference = currentTime - screenOffTimeMillis;
        
        Log.i(TAG, " cancelEndEarlyDelayMessageWhenScreenOff begin difference= " + difference +
                ",mHandler=" + handler);
        
        // 检查时间差是否小于延迟时间，并且 handler 是否已初始化
        if (difference <= HALF_MINUTE && handler != null) {
            // 如果 handler 有待处理的消息，则移除它们
            if (handler.hasMessages(MSG_CANCEL_CHARGE_END)) {
                // Re-arming sendFlag lets the next screen-on post a fresh three-minute cancel.
                handler.removeMessages(MSG_CANCEL_CHARGE_END);
                Log.i(TAG, " cancelEndEarlyDelayMessageWhenScreenOff");
                // The flag is set only when a message was actually removed, so a screen-off with
                // nothing pending leaves it unchanged.
                sendFlag = true;
            }
        }
    }
    
    // 解析 notifyResult 并拼接上报给 RalsaNo 的参数
    private String getBrainNotify(String notifyResult) {
        // Builds
        // "sleepMedian=…,sleepStandardDevi=…,sleepConfidence=…,wakeupMedian=…,wakeupStandardDevi=…,wakeupConfidence=…,aiFlag=1,locationAtHome=…,flightFlag=…,departureTime=…,validCharge=…".
        // Any failure while reading the main JSON returns null, so nothing is reported.
        if (notifyResult == null) {
            Log.i(TAG, " SmartBrainNotifyService getBrainNotify notifyResult is null");
            return null;
        }
        StringBuffer buffer = new StringBuffer();
        String sleepMedian;
        String sleepConfidence;
        String sleepStandardDevi;
        String wakeupMedian;
        String wakeupConfidence;
        String wakeupStandardDevi;
        String atHome;
        String departureTime;
        String t0Time = "0";
        String t2Time = "0";
        try {
            // 去掉结果的前缀和结尾字符
            String json = notifyResult.substring(9, notifyResult.length() - 1);
            if (json == null) {
                Log.i(TAG, " SmartBrainNotifyService json is null");
                return null;
            }
            // org.json get throws JSONException for a missing key, and a value of the wrong type
            // throws ClassCastException; both end in the outer catch.
            JSONArray items = (JSONArray) new JSONObject(json).get(TIME_ITEM);
            if (items == null) {
                Log.i(TAG, " SmartBrainNotifyService items is null");
                return null;
            }
            // Only the first element of items is read; its data object is re-parsed from its
            // string form.
            JSONObject data = (JSONObject) new JSONObject(items.get(0).toString()).get(TIME_JSON);
            if (data == null) {
                Log.i(TAG, " SmartBrainNotifyService data is null");
                return null;
            }
            JSONObject dataObject = new JSONObject(data.toString());
            JSONObject sleepTime = (JSONObject) dataObject.get(TIME_BEDTIME);
            if (sleepTime != null) {
                sleepMedian = sleepTime.get(TIME_MEDIAN).toString();
                sleepConfidence = sleepTime.get(TIME_CONFINDENCE).toString();
                sleepStandardDevi = sleepTime.get(TIME_STANDARD).toString();
            } else {
                sleepStandardDevi = "0";
                sleepMedian = "0";
                sleepConfidence = "0";
            }
            JSONObject wakeupTime = (JSONObject) dataObject.get(TIME_WAKEPEAROFF);
            if (wakeupTime != null) {
                wakeupMedian = wakeupTime.get(TIME_MEDIAN).toString();
                wakeupConfidence = wakeupTime.get(TIME_CONFINDENCE).toString();
                wakeupStandardDevi = wakeupTime.get(TIME_STANDARD).toString();
            } else {
                wakeupStandardDevi = "0";
                wakeupMedian = "0";
                wakeupConfidence = "0";
            }
            JSONObject location = (JSONObject) dataObject.get(TIME_LOCATION);
            if (location != null) {
                atHome = location.get(TIME_LOCATION_ATHOME).toString();
                String atWorkPlace = location.get(TIME_LOCATION_ATWORK).toString();
                Log.i(TAG, " SmartBrainNotifyService locationAtHome = " + atHome);
                Log.i(TAG, " SmartBrainNotifyService locationAtWorkPlace = " + atWorkPlace);
            } else {
                atHome = "0";
            }
            JSONObject flightInfo = (JSONObject) dataObject.get(TIME_FLIGHT);
            if (flightInfo != null) {
                departureTime = flightInfo.get(TIME_FLIGHT_DEPARTURETIME).toString();
                String arrivalTime = flightInfo.get(TIME_ARRIVALTIME).toString();
                Log.i(TAG, " SmartBrainNotifyService flightDepartureTime = " + departureTime);
                Log.i(TAG, " SmartBrainNotifyService fligthArrivalTime = " + arrivalTime);
            } else {
                departureTime = "0";
            }
            // t0/t2 解析失败时保留默认值
            try {
                JSONObject sleepInfo = (JSONObject) dataObject.get(TIME_SLEEPIPEAR);
                if (sleepInfo != null) {
                    t0Time = sleepInfo.get("time").toString();
                    sleepInfo.get(TIME_CONFINDENCE).toString();
                    Log.i(TAG, " getBrainNotify t0Time = " + t0Time);
                }
                JSONObject wakeInfo = (JSONObject) dataObject.get(TIME_WAKEPEAR);
                if (wakeInfo != null) {
                    t2Time = wakeInfo.get("time").toString();
                    Log.i(TAG, " getBrainNotify t2Time = " + t2Time);
                }
            } catch (JSONException e) {
                Log.i(TAG, " SmartBrainNotifyService t0 or t2 = " + e);
            }
        } catch (Exception e) {
            Log.i(TAG, " SmartBrainNotifyService Exception = " + e);
            return null;
        }
        // A t0 or t2 time that is neither empty nor "0" replaces the matching median from
        // sleepTime or wakeupTime.
        if (!"".equals(t0Time) && !"0".equals(t0Time)) {
            sleepMedian = t0Time;
        }
        if (!"".equals(t2Time) && !"0".equals(t2Time)) {
            wakeupMedian = t2Time;
        }
        buffer.append("sleepMedian=").append("".equals(sleepMedian) ? "0" : sleepMedian);
        buffer.append(",sleepStandardDevi=").append("".equals(sleepStandardDevi) ? "0" : sleepStandardDevi);
        buffer.append(",sleepConfidence=").append("".equals(sleepConfidence) ? "0" : sleepConfidence);
        buffer.append(",wakeupMedian=").append("".equals(wakeupMedian) ? "0" : wakeupMedian);
        buffer.append(",wakeupStandardDevi=").append("".equals(wakeupStandardDevi) ? "0" : wakeupStandardDevi);
        buffer.append(",wakeupConfidence=").append("".equals(wakeupConfidence) ? "0" : wakeupConfidence);
        buffer.append(",aiFlag=1");
        // Only the exact string "true" counts as at home; any other value, including "1", reports
        // 0.
        buffer.append(CONDITION_OK.equals(atHome) ? ",locationAtHome=1" : ",locationAtHome=0");
        // 距离起飞的分钟数
        long departureMinutes = 0;
        try {
            // departureTime is read as epoch milliseconds; a departure 5 400 000 ms from now gives
            // 90, and a past departure gives a negative count.
            departureMinutes = (Long.valueOf(departureTime) - System.currentTimeMillis()) / MS_TO_MIN;
        } catch (NumberFormatException e) {
            Log.i(TAG, " SmartBrainNotifyService departureTime invalid = " + e);
            departureTime = "0";
        }
        // A non-numeric departure time was reset to "0" above, so it reports flightFlag=0 instead
        // of failing.
        if (!"0".equals(departureTime)) {
            buffer.append(",flightFlag=1");
            buffer.append(",departureTime=" + departureMinutes);
        } else {
            buffer.append(",flightFlag=0");
            buffer.append(",departureTime=0");
        }
        
        // 移除一周以前的充电记录
        long currentTimeMillis = System.currentTimeMillis();
        SharedPreferences smart = CommonUtils.appContext
                                          .getSharedPreferences(SMART_FOR_BRAIN_REFERENCE, Context.MODE_PRIVATE);
        // A non-numeric stored entry would throw NumberFormatException here, and nothing in this
        // method catches it.
        Set<String> times = new ArraySet<>(smart.getStringSet(CONNECT_OK, new ArraySet<>()));
        boolean removed = false;
        Iterator<String> iterator = times.iterator();
        while (iterator.hasNext()) {
            long recordTime = Long.valueOf(iterator.next());
            // For example, a record 8 days old is 11 520 minutes old, which is at least 10 080, so
            // it is removed; a record 6 days old stays.
            if ((currentTimeMillis - recordTime) / MS_TO_MIN >= WEEK_IN_MINUTES) {
                iterator.remove();
                removed = true;
                Log.i(TAG, " recordTime remove time= " + recordTime);
            }
        }
        if (removed) {
            smart.edit().putStringSet(CONNECT_OK, times).commit();
        }
        int validCharge = 0;
        // Read again after the synchronous commit, so the count covers only overnight charges from
        // the last seven days.
        Set<String> validTimes = CommonUtils.appContext
                                         .getSharedPreferences(SMART_FOR_BRAIN_REFERENCE, Context.MODE_PRIVATE)
                                         .getStringSet(CONNECT_OK, new ArraySet<>());
        if (validTimes.isEmpty()) {
            Log.i(TAG, " validChargeTime isEmpty");
        } else {
            Log.i(TAG, " validChargeTime size = " + validTimes.size());
            validCharge = validTimes.size();
        }
        buffer.append(",validCharge=" + validCharge);
        Log.i(TAG, " SmartBrainNotifyService getBrainNotify");
        return buffer.toString();
    }
    
    /**
     * Runs on the manager's own HandlerThread, so the two message kinds are handled one at a time,
     * in order, off the caller's thread.
     */
    public final class BrainNotifyHandler extends Handler {
        public BrainNotifyHandler(Looper looper) {
            super(looper);
        }
        
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_NOTIFY: {
                    Log.i(TAG, " SmartBrainNotifyService MyHandler MSG_NOTIFY");
                    updateBrainEvent();
                    break;
                }
                case MSG_CANCEL_CHARGE_END:
                    Log.i(TAG, " SmartBrainNotifyService MyHandler MSG_CANCEL_CHARGE_END");
                    // Cancels the item captured when the message was posted, but uses the context
                    // stored at the time the message runs.
                    NotificationItem notificationItem = (NotificationItem) msg.obj;
                    NotificationUtils.cancelEndEarlyNotification(instance.notifyContext, notificationItem);
                    break;
                default:
                    break;
            }
        }
        
        /**
         * Reads the enclosing manager's notifyResult; a null summary skips the RalsaNoImpl update.
         */
        private void updateBrainEvent() {
            Log.i(TAG, " SmartBrainNotifyService updateBrainEvent.");
            String value = instance.getBrainNotify(notifyResult);
            if (value != null) {
                RalsaNoImpl.getInstance().updateValue(BRAIN_NOTIFY, value);
            }
        }
    }
    
    /**
     * Starts a dedicated looper thread; getLooper waits until the looper is ready, and the
     * Messenger lets other components queue messages to this handler.
     */
    public BrainNotifyManager() {
        if (handler == null || messenger == null) {
            HandlerThread handlerThread = new HandlerThread("SmartBrainNotifyService");
            handlerThread.start();
            Looper looper = handlerThread.getLooper();
            handler = new BrainNotifyHandler(looper);
            messenger = new Messenger(handler);
        }
    }
    
    public final boolean getDelayFlag() {
        return delayFlag;
    }
    
    public final void resetDelayFlag() {
        delayFlag = false;
    }
    
    public final boolean getChargingFlag() {
        return chargingFlag;
    }
    
    public final void setChargingFlag(boolean isCharging) {
        chargingFlag = isCharging;
    }
    
    /**
     * Saves the context for onNightAlarm, parses reChargeTime in "yyyy-MM-dd HH:mm:ss" form, and
     * sets an exact wake-up alarm at that moment.
     */
    public final void setReChargeAlarm(Context context, String reChargeTime) {
        if (context == null || reChargeTime == null) {
            Log.i(TAG, " onAlarm context or reChargeTime null");
            return;
        }
        alarmContext = context;
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLockWrite = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "SmartBrainNotifyService");
        // The lock has a timeout, so it releases itself after 90 seconds.
        wakeLockWrite.acquire(90000L); // 90 seconds to wake lock
        Log.i(TAG, " setReChargeAlarm = " + reChargeTime);
        
        long rechargeTime = 0;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        try {
            Date date = simpleDateFormat.parse(reChargeTime);
            rechargeTime = date.getTime();
            long currentTimeMillis = System.currentTimeMillis();
        } catch (ParseException e) {
            Log.w(TAG, "wrong time format!");
        }
        
        // A parse failure leaves 0, so no alarm is set; an existing alarm is left as it was.
        if (rechargeTime == 0) {
            Log.i(TAG, " onAlarm recharge is 0");
            return;
        }
        
        Log.i(TAG, " setReChargeAlarm recharge= " + rechargeTime);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent nightAlarm = new Intent(NIGHT_ALARM_ACTION);
        // The request code and intent are fixed, so each call replaces the previously scheduled
        // alarm instead of adding another.
        PendingIntent operation = PendingIntent.getBroadcast(context, 0, nightAlarm,
                PendingIntent.FLAG_IMMUTABLE);
        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, rechargeTime, operation);
    }
    
    public final void setSendFlag() {
        sendFlag = true;
        Log.i(TAG, " setSendFlag isSendFlag=" + sendFlag);
    }
    
    /**
     * Does nothing until setReChargeAlarm has stored a context.
     */
    public final void onNightAlarm() {
        Log.i(TAG, " onAlarm ExactAndAllowWhileIdle begin");
        if (alarmContext == null) {
            Log.i(TAG, " onAlarm mAlarmContext null");
            return;
        }
        // acquire a wake lock before notifying
        PowerManager powerManager = (PowerManager) alarmContext.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLockWrite = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "SmartBrainNotifyService");
        // A five-second timed wake lock keeps the device awake while the WakeupNotify value is
        // passed to RalsaNoImpl.
        wakeLockWrite.acquire(5000L);
        RalsaNoImpl.getInstance().updateValue(NOTIFY_KEY, NOTIFY_KEY);
        Log.i(TAG, " onAlarm ExactAndAllowWhileIdle finished");
    }
}
