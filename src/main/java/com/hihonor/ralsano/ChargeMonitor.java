/*
 * Collects per-component and per-app energy figures for a series of charging windows and reports
 * them together as one HiView event. loadChargeData parses a comma-separated power-state string
 * into window timestamps and event fields, then asks the DubaiService for the first window. Each
 * reply reaches DubaiListener, is flattened into a Parcel and parsed by readDubaiCompData, which
 * dispatches on an int tag to one reader per component. The readers write component metrics into
 * the static results map and feed per-app values into fgStats and bgStats, which recordFgAppEnergy
 * and recordBgAppEnergy summarise into the event under keys indexed by handleCount. The static
 * handleCount walks consecutive timestamp pairs, scheduling queryTask for each next pair; when
 * none remain, reportTask sends the event once, and recordThermalTemps re-arms it at the next
 * plug-in.
 */
package com.hihonor.ralsano;

import android.content.Context;
import android.os.BatteryManager;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import com.hihonor.android.app.HiEvent;
import com.hihonor.android.app.HiView;
import com.hihonor.android.os.ServiceManagerEx;
import com.hihonor.android.pgmng.plug.PowerKit;
import com.hihonor.dubai.DubaiAppData;
import com.hihonor.dubai.DubaiCompData;
import com.hihonor.dubai.IDubaiListener;
import com.hihonor.dubai.IDubaiService;
import app.context.CommonUtils;
import app.helper.LogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * All state lives in one instance reached through INSTANCE or getInstance, plus static fields
 * shared by every reader. The listener callback, queryTask, reportTask and the load executor can
 * run on different threads and touch the same maps and lists.
 */
public final class ChargeMonitor {
    /**
     * Created eagerly when the class loads; getInstance returns this same object.
     */
    public static ChargeMonitor INSTANCE = new ChargeMonitor();

    /**
     * Guards reportTask so the event is sent once per arming. markReported sets it after a report,
     * and recordThermalTemps with status true sets it back to false.
     */
    public static boolean reported = false;

    /**
     * Maps a metric name such as "cpuEnergy" or "topAppOnGpu" to its value. Each reader overwrites
     * only its own keys, so a value from an earlier window stays until a later window writes the
     * same key.
     */
    public static ConcurrentHashMap<String, Object> results = new ConcurrentHashMap();

    // 应用耗电时间
    public static ConcurrentHashMap<String, Long> bgAppDurations = new ConcurrentHashMap();

    /**
     * Holds per-app foreground durations from the display app list. recordFgAppEnergy passes it to
     * fgStats as the baseline map and then clears it.
     */
    public static ConcurrentHashMap<String, Long> fgAppDurations = new ConcurrentHashMap();

    /**
     * Created lazily by loadChargeDataAsync and reused afterwards, so later loads queue behind
     * earlier ones on one worker thread.
     */
    public ExecutorService executor;

    /**
     * Binder proxy for the "DubaiService" system service. It is null until initTask or
     * requestDubaiData finds the service, and it is replaced on each reconnect attempt.
     */
    public IDubaiService dubaiService = null;

    /**
     * Callback passed with every query. It is created only once a service proxy exists and is kept
     * across reconnects.
     */
    public DubaiListener dubaiListener = null;

    /**
     * Collects the charge fields: Ti timestamps, integer items, temperatures and the FG/BG
     * summaries. It holds them until reportTask sends it and resets it.
     */
    public HiEvent mHiEvent = new HiEvent(930001016);

    /**
     * Window boundaries from the Ti items, in the order they appear. Each consecutive pair (i,
     * i+1) is one query window, so n timestamps give n-1 windows.
     */
    public ArrayList<Long> timestamps = new ArrayList();

    /**
     * Receives background per-app figures from the readers. recordBgAppEnergy summarises it with a
     * top count of 5 under the BG keys.
     */
    public ChargeEnergyStats bgStats = new ChargeEnergyStats();

    /**
     * Receives foreground per-app figures from the readers. recordFgAppEnergy summarises it with a
     * top count of 3 under the FG keys.
     */
    public ChargeEnergyStats fgStats = new ChargeEnergyStats();

    /**
     * Index of the window being processed. It selects the timestamp pair in queryTask and forms
     * the suffix of the FG/BG event keys. readDubaiCompData increments it only while it is below
     * timestamps.size() - 2, so the pair it selects stays within the list.
     */
    public static int handleCount = 0;

    /**
     * The four subsystem names are used only in log text for the dpm app lists. Those lists are
     * read in the order ASP, DDR, DSS, ISP.
     */
    private static final String COMPONENT_ASP = "ASP";

    private static final String COMPONENT_DDR = "DDR";

    private static final String COMPONENT_DSS = "DSS";

    private static final String COMPONENT_ISP = "ISP";

    /**
     * Receives asynchronous replies to requestQueryData. Only the component-data reply is parsed;
     * the per-app reply is only logged.
     */
    public final class DubaiListener extends IDubaiListener.DubaiListenerStub {
        @Override
        public void onQueryResponse(DubaiCompData dubaiCompData) {
            Log.e("ChargeMonitor", "DubaiCompData response.");
            if (dubaiCompData == null) {
                Log.e("ChargeMonitor", "Invalid DubaiCompData");
                return;
            }
            // Copies the reply into a fresh Parcel so that readDubaiCompData can walk it field by
            // field with the Parcel read methods.
            Parcel parcel = Parcel.obtain();
            dubaiCompData.writeToParcel(parcel, 0);
            // Parsing, summary recording and scheduling of the next window or the report all start
            // here, on the thread that delivers the callback.
            ChargeMonitor.this.readDubaiCompData(parcel);
        }

        @Override
        public void onQueryAppEnergyResponse(DubaiAppData dubaiAppData) {
            Log.e("ChargeMonitor", "DubaiAppData response.");
        }
    }

    /**
     * Runs once, after the delay set by scheduleInitTask. It binds the service and, if the device
     * is charging when it runs, stores the plug-in temperatures and re-arms reporting through
     * recordThermalTemps.
     */
    public Runnable initTask = new Runnable() {
        @Override
        public void run() {
            // A null result leaves both the proxy and the listener unset; requestDubaiData repeats
            // the lookup when a query is made.
            dubaiService = IDubaiService.DubaiServiceStub.asInterface(ServiceManagerEx.getService("DubaiService"));
            if (dubaiService != null) {
                dubaiListener = new DubaiListener();
            }
            BatteryManager batteryManager = CommonUtils.getAppContext().getSystemService(BatteryManager.class);
            // Without a BatteryManager the charging state cannot be read, so neither the
            // temperatures nor the reported flag are touched.
            if (batteryManager == null) {
                Log.e("ChargeMonitor", "batteryManager is not valid,get plugin status fail");
                return;
            }
            boolean powerconnect = batteryManager.isCharging();
            Log.i("ChargeMonitor", "initChargeBigdata powerconnect:" + powerconnect);
            // When not charging nothing is recorded, and the reported flag keeps its current
            // value.
            if (powerconnect) {
                recordThermalTemps(CommonUtils.getAppContext(), powerconnect);
            }
        }
    };

    /**
     * Queries the window at index handleCount, reading the count when the task runs.
     * readDubaiCompData has already incremented it by then, so with timestamps [t0, t1, t2] the
     * second run requests t1..t2.
     */
    public Runnable queryTask = new Runnable() {
        @Override
        public void run() {
            requestDubaiData(timestamps.get(ChargeMonitor.handleCount).longValue(),
                    timestamps.get(ChargeMonitor.handleCount + 1).longValue());
        }
    };

    /**
     * Sends the collected event once, then clears the timestamps, the event fields and the window
     * index so that a later load starts fresh. The reported flag stays true until the next
     * plug-in.
     */
    public Runnable reportTask = new Runnable() {
        @Override
        public void run() {
            // A second scheduling before re-arming returns here and sends no second event.
            if (isReported()) {
                return;
            }
            Log.i("ChargeMonitor", "report hiview");
            HiView.report(ChargeMonitor.this.mHiEvent);
            timestamps.clear();
            mHiEvent.reset();
            resetHandleCount();
            markReported();
        }
    };

    /**
     * Called by reportTask so that the next load begins at window 0.
     */
    public static void resetHandleCount() {
        handleCount = 0;
    }

    public static boolean isReported() {
        return reported;
    }

    public static void markReported() {
        reported = true;
    }

    /**
     * Reads one battery list: an int count and, for a positive count, one record of eight longs. A
     * count other than 1 is logged, but still only one record is read. A count of -1 or less
     * returns -1 with nothing more read; zero returns 0 with nothing read.
     */
    public static int readBatteryData(Parcel parcel, boolean returnCharge) {
        int length = parcel.readInt();
        if (length <= -1) {
            Log.e("ChargeMonitor", "Query battery data error");
            return -1;
        } else if (length == 0) {
            Log.e("ChargeMonitor", "No battery data");
        } else {
            if (length != 1) {
                LogUtil.logError("Data size may not right: ", length, "ChargeMonitor");
            }
            parcel.readLong();
            parcel.readLong();
            long chargeDur = parcel.readLong();
            parcel.readLong();
            parcel.readLong();
            long dischargeDur = parcel.readLong();
            parcel.readLong();
            parcel.readLong();
            // Stores the third and sixth longs of the record summed, e.g. 3000 + 500 gives
            // "chargeDur" 3500. The first call from readDubaiCompData passes false and only moves
            // past its record.
            if (returnCharge) {
                results.put("chargeDur", Long.valueOf(chargeDur + dischargeDur));
            }
        }
        return 0;
    }

    public static ChargeMonitor getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the value PowerKit reports for the given thermal id, or -1 when PowerKit is
     * unavailable or the remote call fails. Callers divide the result by 100, so -1 becomes 0.
     */
    public static int getThermalTemp(int id, Context context) {
        PowerKit mPowerKit = PowerKit.getInstance();
        if (mPowerKit == null) {
            Log.i("ChargeMonitor", "powerKit is null");
            return -1;
        }
        try {
            return mPowerKit.getThermalInfo(context, id);
        } catch (RemoteException e) {
            Log.e("ChargeMonitor", "powerKit RemoteException error");
            return -1;
        }
    }

    /**
     * Parses the "charge_big_data" power state, a comma-separated list of key:value pairs, into
     * the event and the timestamp list, then starts the first query. For example,
     * "Ti0:1000,Ti1:61000,Lvl:5" adds timestamps 1000 and 61000, stores Ti0 and Ti1 as formatted
     * date strings, stores Lvl as the integer 5, and requests the window 1000..61000.
     */
    public static void loadChargeData(ChargeMonitor monitor) {
        int i = 0;
        String powerState = RalsaNoImpl.getInstance().getPowerState("charge_big_data");
        Log.e("ChargeMonitor", "adspInfo" + powerState);
        try {
            // The formatter is created per call, so no thread shares it. format takes the Long as
            // epoch milliseconds.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // A missing or empty state returns before anything is cleared, so the timestamps from
            // the previous load remain.
            if (powerState == null || powerState.equals("")) {
                return;
            }
            // Drops the previous load's windows and the chargeMap of both stats objects before the
            // new pairs are added.
            monitor.timestamps.clear();
            monitor.fgStats.chargeMap.clear();
            monitor.bgStats.chargeMap.clear();
            String[] items = powerState.split(",");
            while (i < items.length) {
                String[] pair = items[i].split(":");
                // Items without a colon are skipped, and anything after a second colon is ignored,
                // so "a:1:2" stores 1.
                if (pair.length >= 2) {
                    // matches() tests the whole key, so only "Ti" followed by exactly one digit
                    // counts as a timestamp. A key such as "Ti12" goes to the integer branch.
                    if (pair[0].matches("Ti\\d")) {
                        Long time = Long.valueOf(Long.parseLong(pair[1]));
                        Log.e("ChargeMonitor", "time:" + time);
                        monitor.timestamps.add(time);
                        String formatted = simpleDateFormat.format(time);
                        Log.e("ChargeMonitor", "puthievent:" + pair[0] + "," + formatted);
                        monitor.mHiEvent.putString(pair[0], formatted);
                    } else {
                        Log.e("ChargeMonitor", "puthievent:" + pair[0] + "," + pair[1]);
                        // parseInt throws NumberFormatException, a subclass of
                        // IllegalArgumentException, for a non-integer value. That ends the whole
                        // parse in the catch below and skips the query; items added before it stay
                        // in the event and the list.
                        monitor.mHiEvent.putInt(pair[0], Integer.parseInt(pair[1]));
                    }
                }
                i++;
            }
        } catch (NullPointerException | IllegalArgumentException e) {
            // Any malformed item ends the load here, without a query and without scheduling a
            // report.
            Log.e("ChargeMonitor", "adsp data is error");
            return;
        }
        // At least two timestamps are needed to form a window. With fewer, nothing is queried and
        // no report is scheduled from this path.
        if (monitor.timestamps.size() >= 2) {
            monitor.requestDubaiData(monitor.timestamps.get(0).longValue(), monitor.timestamps.get(1).longValue());
        }
    }

    /**
     * Runs loadChargeData on the single-thread executor so the caller is not blocked by the
     * parsing or the binder call.
     */
    public final void loadChargeDataAsync() {
        if (this.executor == null) {
            this.executor = Executors.newSingleThreadExecutor();
        }
        // Each call queues one more load; loads run one at a time in the order they were
        // submitted.
        this.executor.execute(new Runnable() {
            @Override
            public final void run() {
                ChargeMonitor.loadChargeData(ChargeMonitor.this);
            }
        });
    }

    /**
     * Starts an asynchronous query for the window start..end. The data comes back through
     * dubaiListener, not as a return value, and the other arguments are passed through unchanged.
     */
    public final void requestDubaiData(long start, long end) {
        // If either handle is missing, the service is looked up again. A listener is created only
        // when a proxy now exists and no listener is set yet.
        if (this.dubaiService == null || this.dubaiListener == null) {
            Log.e("ChargeMonitor", "RequestDubaiData, mDubaiService == null || mDubaiListener == null");
            this.dubaiService = IDubaiService.DubaiServiceStub.asInterface(ServiceManagerEx.getService("DubaiService"));
            // The negated condition is equivalent to dubaiService != null && dubaiListener ==
            // null.
            if (!(this.dubaiService == null || this.dubaiListener != null)) {
                this.dubaiListener = new DubaiListener();
            }
        }
        // When the service is still missing, the window is skipped with only a log line.
        // handleCount does not advance from this path, since it advances only in
        // readDubaiCompData.
        if (this.dubaiService != null && this.dubaiListener != null) {
            try {
                Log.i("ChargeMonitor", "RequestDubaiData begin 10min");
                this.dubaiService.requestQueryData(start, end, 8191, 7, 10, this.dubaiListener);
            } catch (RemoteException remoteException) {
                // After a RemoteException the proxy is refreshed for later calls, but this window
                // is not re-requested here.
                this.dubaiService = IDubaiService.DubaiServiceStub.asInterface(ServiceManagerEx.getService("DubaiService"));
                if (!(this.dubaiService == null || this.dubaiListener != null)) {
                    this.dubaiListener = new DubaiListener();
                }
                Log.e("ChargeMonitor", "RequestDubaiData exception:" + remoteException);
            }
        } else {
            Log.e("ChargeMonitor", "RequestDubaiData, mDubaiService == null || mDubaiListener == null again");
        }
    }

    /**
     * Reads one subsystem app list from the dpm section: an int count, then for each app two
     * longs, a name and four longs. The first two longs after the name are passed to bgStats and
     * fgStats, each as both arguments. A count of zero or less reads nothing more for this list.
     */
    public final void readSubsystemApps(String component, Parcel parcel) {
        int appCount = parcel.readInt();
        if (appCount <= 0) {
            Log.e("ChargeMonitor", "No " + component + " applications data");
            return;
        }
        // The loop also stops once fewer than 64 bytes remain, the size of eight longs. A short
        // parcel therefore ends the list early instead of reading past the data.
        for (int index = 0; index < appCount && parcel.dataAvail() >= 64; index++) {
            parcel.readLong();
            parcel.readLong();
            String appName = parcel.readString();
            long bgduration = parcel.readLong();
            long fgduration = parcel.readLong();
            parcel.readLong();
            parcel.readLong();
            bgStats.accumulateEnergy(bgduration, bgduration, appName);
            fgStats.accumulateEnergy(fgduration, fgduration, appName);
        }
    }

    /**
     * Reads the CPU section in three parts. The component block gives "cpuEnergy" and "cpuLoad";
     * the app list gives "topAppOnCpu", per-app stats and bgAppDurations; a trailing feature flag
     * is only logged.
     */
    private void readCpuData(Parcel parcel) {
        int size;
        boolean componentValid = parcel.readBoolean();
        // Energy stays -1 only for a negative count, which returns below before the app list and
        // the feature flag are read.
        long energy = -1;
        if (componentValid) {
            size = parcel.readInt();
            if (size <= -1) {
                Log.e("ChargeMonitor", "Query cpu component data error");
            } else if (size == 0) {
                Log.e("ChargeMonitor", "No cpu component data");
                energy = 0;
            } else {
                if (size != 1) {
                    LogUtil.logError("Data size may not right: ", size, "ChargeMonitor");
                }
                long timeStart = parcel.readLong();
                long timeEnd = parcel.readLong();
                long curBusy = parcel.readLong();
                long curDuration = parcel.readLong();
                long preBusy = parcel.readLong();
                long preDuration = parcel.readLong();
                parcel.readLong();
                parcel.readLong();
                parcel.readLong();
                parcel.readLong();
                long duration = timeEnd - timeStart;
                // Scales the summed durations per thousand of the window length. For example,
                // start 0, end 10000, cur 300 and pre 200 give (500 * 1000) / 10000 = 50.
                energy = duration > 0 ? ((preDuration + curDuration) * 1000) / duration : 0;
                long busy = curBusy + preBusy;
                if (duration > 0) {
                    // Busy time as a percentage of the window, so busy 2500 in 10000 gives 25.
                    // Without a positive window, "cpuLoad" keeps any earlier value.
                    int cpuLoad = (int) ((busy * 100) / duration);
                    results.put("cpuLoad", cpuLoad);
                }
            }
            if (energy < 0) {
                return;
            }
            results.put("cpuEnergy", Long.valueOf(energy));
        }
        if (parcel.readBoolean()) {
            size = parcel.readInt();
            // When there are no app records topApps stays empty, so "topAppOnCpu" is written as ""
            // and replaces an older list.
            String topApps = "";
            if (size <= 0) {
                Log.e("ChargeMonitor", "No cpu applications data");
            } else {
                // Each CPU app record is two longs, a name and nine longs, read in that order.
                for (int appIndex = 0; appIndex < size && parcel.dataAvail() >= 64; appIndex++) {
                    long timestart = parcel.readLong();
                    long timeend = parcel.readLong();
                    String appName = parcel.readString();
                    long bgduration = parcel.readLong();
                    long fgduration = parcel.readLong();
                    long curduration = parcel.readLong();
                    long preduration = parcel.readLong();
                    parcel.readLong();
                    parcel.readLong();
                    parcel.readLong();
                    parcel.readLong();
                    long dur = timeend - timestart;
                    // Per-app power divides (fg + pre) * 1000 by the window length, so 40 + 10
                    // over 5000 gives 10.
                    long power = dur > 0 ? ((fgduration + preduration) * 1000) / dur : 0;
                    this.bgStats.accumulateEnergy(preduration, curduration, appName);
                    this.fgStats.accumulateEnergy(fgduration, bgduration, appName);
                    // Keeps the latest cur duration per app; a repeated name overwrites the
                    // earlier value. recordBgAppEnergy uses this map as the background baseline.
                    bgAppDurations.put(appName, Long.valueOf(curduration));
                    Log.i("ChargeMonitor", "cpu:name " + appName + ", duration " + curduration);
                    // Only the first three apps are listed, joined as
                    // "name:power#name:power#name:power". Later records are still read so the
                    // parcel stays aligned and the stats keep accumulating.
                    if (appIndex == 0) {
                        topApps = topApps + appName + ":" + power;
                    } else if (appIndex < 3) {
                        StringBuilder sb = LogUtil.newBuilder(topApps);
                        sb.append("#");
                        sb.append(appName);
                        sb.append(":");
                        sb.append(power);
                        topApps = sb.toString();
                    }
                }
            }
            results.put("topAppOnCpu", topApps);
        }
        // The trailing flag must be consumed even though it is only logged; otherwise the next
        // module tag would be read from it.
        Log.i("ChargeMonitor", "cpufeature" + parcel.readBoolean());
    }

    /**
     * Reads the GPU section: the component block gives "gpuEnergy", the app list gives
     * "topAppOnGpu", and a feature flag is logged. Unlike the CPU app records, the GPU app records
     * do not feed the stats objects.
     */
    private void readGpuData(Parcel parcel) {
        int len;
        boolean featureValid = parcel.readBoolean();
        long energy = -1;
        if (featureValid) {
            len = parcel.readInt();
            if (len <= -1) {
                Log.e("ChargeMonitor", "Query gpu component data error");
            } else {
                if (len == 0) {
                    Log.e("ChargeMonitor", "No gpu component data");
                    energy = 0;
                } else {
                    if (len != 1) {
                        LogUtil.logError("Data size may not right: ", len, "ChargeMonitor");
                    }
                    long timeStart = parcel.readLong();
                    long timeEnd = parcel.readLong();
                    // The component record is four longs, and only the start, the end and the
                    // fourth long are used.
                    parcel.readLong();
                    long curDuration = parcel.readLong();
                    long duration = timeEnd - timeStart;
                    if (duration > 0) {
                        // For example, curDuration 1200 over a 6000 window gives 200.
                        energy = (curDuration * 1000) / duration;
                    } else {
                        energy = 0;
                    }
                }
            }
            if (energy < 0) {
                return;
            }
            // Reached for zero or positive counts only; a negative count returned just above,
            // before the app list.
            results.put("gpuEnergy", Long.valueOf(energy));
        }
        if (parcel.readBoolean()) {
            len = parcel.readInt();
            String name = "";
            if (len <= 0) {
                Log.e("ChargeMonitor", "No gpu applications data");
            } else {
                // Each GPU app record is two longs, a name and two longs. Power uses only the
                // second of those, so 300 over 6000 gives 50.
                for (int index = 0; index < len && parcel.dataAvail() >= 64; index++) {
                    long timestart = parcel.readLong();
                    long timeend = parcel.readLong();
                    String appName = parcel.readString();
                    parcel.readLong();
                    long fgDuration = parcel.readLong();
                    long dur = timeend - timestart;
                    long power = dur > 0 ? (fgDuration * 1000) / dur : 0;
                    if (index == 0) {
                        name = name + appName + ":" + power;
                    } else if (index < 3) {
                        StringBuilder sb = LogUtil.newBuilder(name);
                        sb.append("#");
                        sb.append(appName);
                        sb.append(":");
                        sb.append(power);
                        name = sb.toString();
                    }
                }
            }
            results.put("topAppOnGpu", name);
        }
        boolean gpuFeature = parcel.readBoolean();
        Log.i("ChargeMonitor", "gpufeature:" + gpuFeature);
    }

    /**
     * Reads the Bluetooth section. Component records are summed into one "btEnergy", and the app
     * list only feeds the stats objects, with no top-app string.
     */
    private void readBluetoothData(Parcel parcel) {
        int size;
        boolean componentValid = parcel.readBoolean();
        long energy = -1;
        if (componentValid) {
            size = parcel.readInt();
            if (size <= -1) {
                Log.e("ChargeMonitor", "Query bluetooth component data error");
            } else if (size == 0) {
                Log.e("ChargeMonitor", "No bluetooth component data");
                energy = 0;
            } else {
                // More than five records are logged but still read, subject to the 64-byte check.
                if (size > 5) {
                    LogUtil.logError("Data size may not right: ", size, "ChargeMonitor");
                }
                energy = 0;
                for (int index = 0; index < size && parcel.dataAvail() >= 64; index++) {
                    long timeStart = parcel.readLong();
                    long timeEnd = parcel.readLong();
                    parcel.readLong();
                    parcel.readLong();
                    long curDuration = parcel.readLong();
                    parcel.readLong();
                    long preDuration = parcel.readLong();
                    parcel.readLong();
                    parcel.readLong();
                    parcel.readLong();
                    parcel.readLong();
                    long duration = timeEnd - timeStart;
                    if (duration > 0) {
                        // Records with a non-positive window add nothing. For example, (100 + 50)
                        // * 1000 / 3000 = 50 plus a second record of 30 * 1000 / 1000 = 30 gives
                        // 80.
                        energy += (1000 * (curDuration + preDuration)) / duration;
                    }
                }
            }
            if (energy >= 0) {
                results.put("btEnergy", Long.valueOf(energy));
            } else {
                return;
            }
        }
        if (parcel.readBoolean()) {
            size = parcel.readInt();
            // A non-positive app count returns at once; this section has no trailing flag after
            // the list.
            if (size <= 0) {
                LogUtil.logError("No bluetooth applications data: ", size, "ChargeMonitor");
                return;
            }
            // Each Bluetooth app record is three longs, a name and eight longs.
            for (int index = 0; index < size && parcel.dataAvail() >= 64; index++) {
                parcel.readLong();
                parcel.readLong();
                parcel.readLong();
                String appName = parcel.readString();
                long bgDuration = parcel.readLong();
                long fgDuration = parcel.readLong();
                long curDuration = parcel.readLong();
                long preDuration = parcel.readLong();
                parcel.readLong();
                parcel.readLong();
                parcel.readLong();
                parcel.readLong();
                this.bgStats.accumulateEnergy(preDuration, curDuration, appName);
                this.fgStats.accumulateEnergy(fgDuration, bgDuration, appName);
            }
        }
    }

    /**
     * Reads the modem section in four parts. Traffic and basic component blocks combine into
     * "modemEnergy" and the tx/rx speeds; an app list gives "topAppOnModem"; a feature list gives
     * mode, power, search time and CDRX ratio.
     */
    public final void readModemData(Parcel parcel) {
        int modemTrafficCount;
        boolean feature = parcel.readBoolean();
        // Starts at 0 rather than -1, so an empty traffic block still lets the basic block be
        // read. Only a negative count sets -1 and returns before the rest of the section.
        long modemTrafficEnergy = 0;
        if (feature) {
            modemTrafficCount = parcel.readInt();
            if (modemTrafficCount <= -1) {
                Log.e("ChargeMonitor", "Query modem component traffic data error");
                modemTrafficEnergy = -1;
            } else if (modemTrafficCount == 0) {
                Log.e("ChargeMonitor", "No modem component traffic data");
            } else {
                if (modemTrafficCount != 1) {
                    LogUtil.logError("Data size may not right: ", modemTrafficCount, "ChargeMonitor");
                }
                long timeStart = parcel.readLong();
                long timeEnd = parcel.readLong();
                long curUpTraffic = parcel.readLong();
                long curDownTraffic = parcel.readLong();
                long curDuration = parcel.readLong();
                long preUpTraffic = parcel.readLong();
                long preDownTraffic = parcel.readLong();
                long preDuration = parcel.readLong();
                parcel.readLong();
                parcel.readLong();
                parcel.readLong();
                parcel.readLong();
                parcel.readLong();
                parcel.readLong();
                long duration = timeEnd - timeStart;
                long curTime = curDuration + preDuration;
                long upTraffic = curUpTraffic + preUpTraffic;
                long downTraffic = curDownTraffic + preDownTraffic;
                if (duration > 0) {
                    modemTrafficEnergy = ((curTime * 1000) / duration) + 0;
                    // Traffic is divided by 1024 with integer division before scaling by the
                    // window. For example, 2048000 up over a 10000 window gives 2000 * 1000 /
                    // 10000 = 200.
                    results.put("txSpeed", Long.valueOf(((upTraffic / 1024) * 1000) / duration));
                    results.put("rxSpeed", Long.valueOf(((downTraffic / 1024) * 1000) / duration));
                }
            }
            if (modemTrafficEnergy >= 0) {
                modemTrafficCount = parcel.readInt();
                long modemBasicEnergy;
                if (modemTrafficCount <= -1) {
                    Log.e("ChargeMonitor", "Query modem component basic data error");
                    modemBasicEnergy = -1;
                } else if (modemTrafficCount == 0) {
                    Log.e("ChargeMonitor", "No modem component basic data");
                    modemBasicEnergy = 0;
                } else {
                    // More than four basic records are logged but still read; each record is five
                    // longs and their energies are summed.
                    if (modemTrafficCount > 4) {
                        LogUtil.logError("Data size may not right: ", modemTrafficCount, "ChargeMonitor");
                    }
                    modemBasicEnergy = 0;
                    for (int index = 0; index < modemTrafficCount && parcel.dataAvail() >= 64; index++) {
                        long timeStart = parcel.readLong();
                        long timeEnd = parcel.readLong();
                        parcel.readLong();
                        parcel.readLong();
                        long curDuration = parcel.readLong();
                        long duration = timeEnd - timeStart;
                        modemBasicEnergy += duration > 0 ? (1000 * curDuration) / duration : 0;
                    }
                }
                // A basic-block error stores the traffic energy alone and returns before the app
                // and feature lists.
                if (modemBasicEnergy < 0) {
                    results.put("modemEnergy", Long.valueOf(modemTrafficEnergy));
                    return;
                }
                results.put("modemEnergy", Long.valueOf(modemTrafficEnergy + modemBasicEnergy));
            } else {
                return;
            }
        }
        if (parcel.readBoolean()) {
            modemTrafficCount = parcel.readInt();
            String modme_result = "";
            if (modemTrafficCount <= 0) {
                Log.e("ChargeMonitor", "No modem applications data");
                // null marks that there are no apps. It is turned back into "" before storing, so
                // the key is written whenever the app flag is set.
                modme_result = null;
            } else {
                // Each modem app record is two longs, a name and twelve longs. Power adds the cur
                // and pre durations, as in the component block.
                for (int index = 0; index < modemTrafficCount && parcel.dataAvail() >= 64; index++) {
                    long timeStart = parcel.readLong();
                    long timeEnd = parcel.readLong();
                    String appName = parcel.readString();
                    long curUpTraffic = parcel.readLong();
                    long curDownTraffic = parcel.readLong();
                    long curDuration = parcel.readLong();
                    long preUpTraffic = parcel.readLong();
                    long preDownTraffic = parcel.readLong();
                    long preDuration = parcel.readLong();
                    parcel.readLong();
                    parcel.readLong();
                    parcel.readLong();
                    parcel.readLong();
                    parcel.readLong();
                    parcel.readLong();
                    long duration = timeEnd - timeStart;
                    long power = duration > 0 ? ((curDuration + preDuration) * 1000) / duration : 0;
                    if (index == 0) {
                        modme_result = modme_result + appName + ":" + power;
                    } else if (index < 3) {
                        StringBuilder sb = LogUtil.newBuilder(modme_result);
                        sb.append("#");
                        sb.append(appName);
                        sb.append(":");
                        sb.append(power);
                        modme_result = sb.toString();
                    }
                    this.bgStats.accumulateEnergy(preDuration, preDownTraffic | preUpTraffic, appName);
                    this.fgStats.accumulateEnergy(curDuration, curDownTraffic | curUpTraffic, appName);
                }
            }
            if (modme_result == null) {
                modme_result = "";
            }
            results.put("topAppOnModem", modme_result);
        }
        if (parcel.readBoolean()) {
            modemTrafficCount = parcel.readInt();
            if (modemTrafficCount <= -1) {
                Log.e("ChargeMonitor", "Query modem feature data error");
            } else if (modemTrafficCount == 0) {
                Log.e("ChargeMonitor", "No modem feature data");
            } else if (modemTrafficCount > 1024) {
                Log.e("ChargeMonitor", "Modem feature size beyond max type");
            } else {
                float weighted = 0.0f;
                // Starting at -1 lets the first record with a non-negative total set modemMode.
                long preTotalDuration = -1;
                long modemMode = -1;
                long modemSearch = 0;
                long totalDuration = 0;
                long modemCDRX = 0;
                long modemCDRXTime = 0;
                // Each feature record is thirteen longs. The seven mode durations add into
                // totalDuration, and the search, CDRX time and CDRX fields are summed separately.
                for (int index = 0; index < modemTrafficCount && parcel.dataAvail() >= 64; index++) {
                    long mode = parcel.readLong();
                    long searchDuration = parcel.readLong();
                    parcel.readLong();
                    long feature0 = parcel.readLong();
                    long feature2G = parcel.readLong();
                    long feature3G = parcel.readLong();
                    long feature4G = parcel.readLong();
                    long feature5G = parcel.readLong();
                    long feature5GNSA = parcel.readLong();
                    long featureSA = parcel.readLong();
                    long featureCDRXTime = parcel.readLong();
                    long featureCDRX = parcel.readLong();
                    parcel.readLong();
                    // power levels weighted by time spent in each state
                    weighted = (float) (featureSA * 20.0 + (feature5GNSA * 19.0 + (feature5G * 16.5
                            + (feature4G * 12.5 + (feature3G * 7.5 + (feature2G * 2.5 + (feature0 * 0.0 + weighted)))))));
                    long modeDuration = feature0 + feature2G + feature3G + feature4G + feature5G + feature5GNSA + featureSA;
                    totalDuration += modeDuration;
                    modemSearch += searchDuration;
                    modemCDRXTime += featureCDRXTime;
                    modemCDRX += featureCDRX;
                    // Each total is compared with the preceding record's total only. For example,
                    // totals 500, 300 and 400 first pick the first record's mode and then the
                    // third's.
                    if (modeDuration > preTotalDuration) {
                        modemMode = mode;
                    }
                    preTotalDuration = modeDuration;
                }
                // For example, 600 units in the 4G field and 400 in the 5G field give weighted 600
                // * 12.5 + 400 * 16.5 = 14100. Over a total of 1000 that is round(14.1) = 14.
                long modemPower = totalDuration > 0 ? (long) Math.round(weighted / ((float) totalDuration)) : 0;
                // CDRX as a percentage of CDRX time, so 30 of 120 gives 25; zero CDRX time gives
                // 0.
                long modemCDRXPercent = modemCDRXTime > 0 ? (modemCDRX * 100) / modemCDRXTime : 0;
                results.put("ModemMode", Long.valueOf(modemMode));
                results.put("ModemPower", Long.valueOf(modemPower));
                results.put("ModemSearch", Long.valueOf(modemSearch));
                results.put("ModemCDRXRatio", Long.valueOf(modemCDRXPercent));
            }
        }
    }

    /**
     * Reads the Wi-Fi section. Active, scan and traffic component blocks add into "wifiEnergy"
     * along with the WLAN speeds. A scan app list follows, and then a traffic app list that is
     * read only when the scan app flag was set.
     */
    public final void readWifiData(Parcel parcel) {
        boolean componentValid = parcel.readBoolean();
        int dataSize;
        if (componentValid) {
            dataSize = parcel.readInt();
            long wifiActiveEnergy = -1;
            if (dataSize <= -1) {
                Log.e("ChargeMonitor", "Query wifi ap component data error");
            } else if (dataSize == 0) {
                Log.e("ChargeMonitor", "No wifi ap component data");
                wifiActiveEnergy = 0;
            } else {
                if (dataSize != 1) {
                    LogUtil.logError("Data size may not right: ", dataSize, "ChargeMonitor");
                }
                long timeStart = parcel.readLong();
                long timeEnd = parcel.readLong();
                parcel.readLong();
                long curDuration = parcel.readLong();
                parcel.readLong();
                long preDuration = parcel.readLong();
                long duration = timeEnd - timeStart;
                if (duration > 0) {
                    wifiActiveEnergy = 0 + (((curDuration + preDuration) * 1000) / duration);
                } else {
                    wifiActiveEnergy = 0;
                }
            }
            // An active-block error returns before any Wi-Fi value is stored.
            if (wifiActiveEnergy < 0) {
                return;
            }
            // Each component block is one record: six longs for active, ten for scan and fourteen
            // for traffic.
            dataSize = parcel.readInt();
            long wifiScanEnergy = -1;
            if (dataSize <= -1) {
                Log.e("ChargeMonitor", "Query wifi scan component data error");
            } else if (dataSize == 0) {
                Log.e("ChargeMonitor", "No wifi scan component data");
                wifiScanEnergy = 0;
            } else {
                if (dataSize != 1) {
                    LogUtil.logError("Data size may not right: ", dataSize, "ChargeMonitor");
                }
                long timeStart = parcel.readLong();
                long timeEnd = parcel.readLong();
                parcel.readLong();
                long curDuration = parcel.readLong();
                parcel.readLong();
                long preDuration = parcel.readLong();
                parcel.readLong();
                parcel.readLong();
                parcel.readLong();
                parcel.readLong();
                long duration = timeEnd - timeStart;
                if (duration > 0) {
                    wifiScanEnergy = 0 + (((curDuration + preDuration) * 1000) / duration);
                } else {
                    wifiScanEnergy = 0;
                }
            }
            // A scan error stores only the active energy and returns before the traffic block and
            // the app lists.
            if (wifiScanEnergy < 0) {
                results.put("wifiEnergy", Long.valueOf(wifiActiveEnergy));
                return;
            } else {
                // For example, active 40 and scan 10 give 50 before the traffic energy is added.
                long wifiEnergy = wifiActiveEnergy + wifiScanEnergy;
                dataSize = parcel.readInt();
                long wifiTrafficEnergy = -1;
                if (dataSize <= -1) {
                    Log.e("ChargeMonitor", "Query wifi traffic component data error");
                } else if (dataSize == 0) {
                    Log.e("ChargeMonitor", "No wifi traffic component data");
                    wifiTrafficEnergy = 0;
                } else {
                    if (dataSize != 1) {
                        LogUtil.logError("Data size may not right: ", dataSize, "ChargeMonitor");
                    }
                    long timeStart = parcel.readLong();
                    long timeEnd = parcel.readLong();
                    long curUpTraffic = parcel.readLong();
                    long curDownTraffic = parcel.readLong();
                    long curDuration = parcel.readLong();
                    long preUpTraffic = parcel.readLong();
                    long preDownTraffic = parcel.readLong();
                    long preDuration = parcel.readLong();
                    parcel.readLong();
                    parcel.readLong();
                    parcel.readLong();
                    parcel.readLong();
                    parcel.readLong();
                    parcel.readLong();
                    long duration = timeEnd - timeStart;
                    long curTime = curDuration + preDuration;
                    long upTraffic = curUpTraffic + preUpTraffic;
                    long downTraffic = curDownTraffic + preDownTraffic;
                    if (duration > 0) {
                        wifiTrafficEnergy = 0 + ((curTime * 1000) / duration);
                        results.put("txSpeedWlan", Long.valueOf(((upTraffic / 1024) * 1000) / duration));
                        results.put("rxSpeedWlan", Long.valueOf(((downTraffic / 1024) * 1000) / duration));
                    } else {
                        wifiTrafficEnergy = 0;
                    }
                }
                // A traffic error stores active plus scan and returns before the app lists.
                if (wifiTrafficEnergy < 0) {
                    results.put("wifiEnergy", Long.valueOf(wifiEnergy));
                    return;
                } else {
                    results.put("wifiEnergy", Long.valueOf(wifiEnergy + wifiTrafficEnergy));
                }
            }
        }
        if (parcel.readBoolean()) {
            dataSize = parcel.readInt();
            String wifi_scan_apps = "";
            // A negative scan-app count returns before the traffic app list.
            if (dataSize <= -1) {
                Log.e("ChargeMonitor", "Query wifi scan applications data error");
                return;
            } else {
                if (dataSize == 0) {
                    // With no scan apps, "topAppOnWifi_SCAN" is not rewritten and its earlier
                    // value stays; parsing goes on with the traffic list.
                    Log.e("ChargeMonitor", "No wifi scan applications data");
                } else {
                    for (int index = 0; index < dataSize && parcel.dataAvail() >= 64; index++) {
                        long timeStart = parcel.readLong();
                        long timeEnd = parcel.readLong();
                        String appName = parcel.readString();
                        long bgDuration = parcel.readLong();
                        long fgDuration = parcel.readLong();
                        long bgFilterTimes = parcel.readLong();
                        long fgFilterTimes = parcel.readLong();
                        parcel.readLong();
                        parcel.readLong();
                        parcel.readLong();
                        parcel.readLong();
                        long duration = timeEnd - timeStart;
                        // Scan power counts the foreground duration plus the foreground filter
                        // count over the window; for example, 90 + 10 over 2000 gives 50.
                        long power = duration > 0 ? ((fgDuration + fgFilterTimes) * 1000) / duration : 0;
                        if (index == 0) {
                            wifi_scan_apps = wifi_scan_apps + appName + ":" + power;
                        } else if (index < 3) {
                            StringBuilder sb = LogUtil.newBuilder(wifi_scan_apps);
                            sb.append("#");
                            sb.append(appName);
                            sb.append(":");
                            sb.append(power);
                            wifi_scan_apps = sb.toString();
                        }
                        this.bgStats.accumulateEnergy(fgFilterTimes, bgFilterTimes, appName);
                        this.fgStats.accumulateEnergy(fgDuration, bgDuration, appName);
                    }
                    results.put("topAppOnWifi_SCAN", wifi_scan_apps != null ? wifi_scan_apps : "");
                }
            }
        } else {
            // Without the scan-app flag the traffic app list is not read. That list has no flag of
            // its own and follows directly after the scan list.
            return;
        }
        dataSize = parcel.readInt();
        String wifi_traffic_apps = "";
        // Zero or fewer traffic apps leave "topAppOnWifi_Traffic" unchanged.
        if (dataSize <= 0) {
            Log.e("ChargeMonitor", "No wifi traffic applications data");
            return;
        }
        // Each traffic app record is two longs, a name and twelve longs. Power uses the cur and
        // pre durations.
        for (int index = 0; index < dataSize && parcel.dataAvail() >= 64; index++) {
            long timeStart = parcel.readLong();
            long timeEnd = parcel.readLong();
            String appName = parcel.readString();
            long curUpTraffic = parcel.readLong();
            long curDownTraffic = parcel.readLong();
            long curDuration = parcel.readLong();
            long preUpTraffic = parcel.readLong();
            long preDownTraffic = parcel.readLong();
            long preDuration = parcel.readLong();
            parcel.readLong();
            parcel.readLong();
            parcel.readLong();
            parcel.readLong();
            parcel.readLong();
            parcel.readLong();
            long duration = timeEnd - timeStart;
            long power = duration > 0 ? ((curDuration + preDuration) * 1000) / duration : 0;
            if (index == 0) {
                wifi_traffic_apps = wifi_traffic_apps + appName + ":" + power;
            } else if (index < 3) {
                StringBuilder appsBuilder = LogUtil.newBuilder(wifi_traffic_apps);
                appsBuilder.append("#");
                appsBuilder.append(appName);
                appsBuilder.append(":");
                appsBuilder.append(power);
                wifi_traffic_apps = appsBuilder.toString();
            }
            this.bgStats.accumulateEnergy(preDuration, preDownTraffic | preUpTraffic, appName);
            this.fgStats.accumulateEnergy(curDuration, curDownTraffic | curUpTraffic, appName);
        }
        results.put("topAppOnWifi_Traffic", wifi_traffic_apps != null ? wifi_traffic_apps : "");
    }

    /**
     * Reads the audio section. Component records sum into "audioEnergy", and the app entries carry
     * one extra field and are listed as "name:field:power".
     */
    private void readAudioData(Parcel parcel) {
        int size;
        boolean componentValid = parcel.readBoolean();
        long energy = -1;
        if (componentValid) {
            size = parcel.readInt();
            if (size <= -1) {
                Log.e("ChargeMonitor", "Query audio component data error");
            } else if (size == 0) {
                Log.e("ChargeMonitor", "No audio component data");
                energy = 0;
            } else {
                // More than three records are logged but still read.
                if (size > 3) {
                    LogUtil.logError("Data size may not right: ", size, "ChargeMonitor");
                }
                energy = 0;
                for (int index = 0; index < size && parcel.dataAvail() >= 64; index++) {
                    long timeStart = parcel.readLong();
                    long timeEnd = parcel.readLong();
                    parcel.readLong();
                    parcel.readLong();
                    long fgDuration = parcel.readLong();
                    parcel.readLong();
                    long preDuration = parcel.readLong();
                    parcel.readLong();
                    parcel.readLong();
                    parcel.readLong();
                    parcel.readLong();
                    long duration = timeEnd - timeStart;
                    if (duration > 0) {
                        energy += (1000 * (fgDuration + preDuration)) / duration;
                    }
                }
            }
            if (energy >= 0) {
                results.put("audioEnergy", Long.valueOf(energy));
            } else {
                return;
            }
        }
        if (parcel.readBoolean()) {
            size = parcel.readInt();
            String lstAudioApps;
            // A non-positive count is only logged; the loop then runs zero times and
            // "topAppOnAudio" is written as "".
            if (size <= 0) {
                LogUtil.logError("No audio applications data: ", size, "ChargeMonitor");
            }
            lstAudioApps = "";
            for (int index = 0; index < size && parcel.dataAvail() >= 64; index++) {
                long timeStart = parcel.readLong();
                long timeEnd = parcel.readLong();
                long fgUpTraffic = parcel.readLong();
                String appName = parcel.readString();
                long bgDuration = parcel.readLong();
                long fgDuration = parcel.readLong();
                long curDuration = parcel.readLong();
                long preDuration = parcel.readLong();
                parcel.readLong();
                parcel.readLong();
                parcel.readLong();
                parcel.readLong();
                long duration = timeEnd - timeStart;
                long power = duration > 0 ? ((fgDuration + preDuration) * 1000) / duration : 0;
                this.bgStats.accumulateEnergy(preDuration, curDuration, appName);
                this.fgStats.accumulateEnergy(fgDuration, bgDuration, appName);
                if (index == 0) {
                    // For example, an app "a" whose third long is 7 and whose power is 40 gives
                    // the entry "a:7:40".
                    lstAudioApps = lstAudioApps + appName + ":" + fgUpTraffic + ":" + power;
                } else if (index < 3) {
                    StringBuilder sb = LogUtil.newBuilder(lstAudioApps);
                    sb.append("#");
                    sb.append(appName);
                    sb.append(":");
                    sb.append(fgUpTraffic);
                    sb.append(":");
                    sb.append(power);
                    lstAudioApps = sb.toString();
                }
            }
            String key = "topAppOnAudio";
            if (lstAudioApps == null) {
                lstAudioApps = "";
            }
            results.put(key, lstAudioApps);
        }
    }

    /**
     * Reads the display section. The component block gives "displayEnergy", the app list feeds
     * fgStats and fgAppDurations, and a feature flag is logged.
     */
    private void readDisplayData(Parcel parcel) {
        int size;
        boolean componentValid = parcel.readBoolean();
        long energy = -1;
        if (componentValid) {
            size = parcel.readInt();
            if (size <= -1) {
                Log.e("ChargeMonitor", "Query display component data error");
            } else if (size == 0) {
                Log.e("ChargeMonitor", "No display component data");
                energy = 0;
            } else {
                if (size != 1) {
                    LogUtil.logError("Data size may not right: ", size, "ChargeMonitor");
                }
                long timeStart = parcel.readLong();
                long timeEnd = parcel.readLong();
                parcel.readLong();
                long curDuration = parcel.readLong();
                long duration = timeEnd - timeStart;
                if (duration > 0) {
                    // For example, curDuration 500 over 2000 gives 250.
                    energy = (curDuration * 1000) / duration;
                } else {
                    energy = 0;
                }
            }
            if (energy >= 0) {
                results.put("displayEnergy", Long.valueOf(energy));
            } else {
                return;
            }
        }
        if (parcel.readBoolean()) {
            size = parcel.readInt();
            if (size <= 0) {
                Log.e("ChargeMonitor", "No display applications data");
            } else {
                // Each display app record is two longs, a name and two longs, and no top-app
                // string is built.
                for (int index = 0; index < size && parcel.dataAvail() >= 64; index++) {
                    parcel.readLong();
                    parcel.readLong();
                    String appName = parcel.readString();
                    long bgDuration = parcel.readLong();
                    long fgDuration = parcel.readLong();
                    String[] componentStr = appName.split("/");
                    if (componentStr.length > 1) {
                        String shortName = componentStr[componentStr.length - 1];
                    }
                    this.fgStats.accumulateEnergy(fgDuration, bgDuration, appName);
                    // Keeps the latest foreground duration per app. recordFgAppEnergy passes this
                    // map to fgStats as the baseline and then clears it.
                    fgAppDurations.put(appName, Long.valueOf(fgDuration));
                    Log.i("ChargeMonitor", "Dispaly:name " + appName + ", duration " + bgDuration);
                }
            }
        }
        boolean displayFeature = parcel.readBoolean();
        Log.i("ChargeMonitor", "displayfeature" + displayFeature);
    }

    /**
     * Reads the dpm section. Component records are consumed and discarded, "socOthersEnergy" is
     * stored as 0 whenever the count is not negative, and then four subsystem app lists follow.
     */
    private void readDpmData(Parcel parcel) {
        // 有效数据数量
        int record_count;
        // 数据有效性标记
        boolean dpm_result = parcel.readBoolean();
        if (dpm_result) {
            record_count = parcel.readInt();
            if (record_count <= 0) {
                if (record_count <= -1) {
                    Log.e("ChargeMonitor", "Query dpm component data error");
                    return;
                } else {
                    Log.e("ChargeMonitor", "No dpm component data");
                }
            } else {
                if (record_count > 100) {
                    LogUtil.logError("Data size may not right: ", record_count, "ChargeMonitor");
                }
                // Each component record is eight longs, read only to move past them.
                for (int index = 0; index < record_count && parcel.dataAvail() >= 64; index++) {
                    parcel.readLong();
                    parcel.readLong();
                    parcel.readLong();
                    parcel.readLong();
                    parcel.readLong();
                    parcel.readLong();
                    parcel.readLong();
                    parcel.readLong();
                }
            }
            results.put("socOthersEnergy", Long.valueOf(0L));
        }
        // APP维度数据是否有效
        dpm_result = parcel.readBoolean();
        if (dpm_result) {
            // The four lists sit back to back, each starting with its own count, so they must be
            // read in this fixed order.
            String dpm_component = COMPONENT_ASP;
            readSubsystemApps(dpm_component, parcel);
            dpm_component = COMPONENT_DDR;
            readSubsystemApps(dpm_component, parcel);
            dpm_component = COMPONENT_DSS;
            readSubsystemApps(dpm_component, parcel);
            dpm_component = COMPONENT_ISP;
            readSubsystemApps(dpm_component, parcel);
        }
    }

    /**
     * Reads the flashlight section. The component block gives "flashlightEnergy", and the app list
     * feeds only the stats objects.
     */
    private void readFlashlightData(Parcel parcel) {
        int size;
        boolean componentValid = parcel.readBoolean();
        long energy = -1;
        if (componentValid) {
            size = parcel.readInt();
            if (size <= -1) {
                Log.e("ChargeMonitor", "Query flashlight component data error");
            } else if (size == 0) {
                Log.e("ChargeMonitor", "No flashlight component data");
                energy = 0;
            } else {
                if (size != 1) {
                    LogUtil.logError("Data size may not right: ", size, "ChargeMonitor");
                }
                long timeStart = parcel.readLong();
                long timeEnd = parcel.readLong();
                parcel.readLong();
                long upTraffic = parcel.readLong();
                parcel.readLong();
                long downTraffic = parcel.readLong();
                parcel.readLong();
                parcel.readLong();
                parcel.readLong();
                parcel.readLong();
                long duration = timeEnd - timeStart;
                long dTraffic = upTraffic + downTraffic;
                if (duration > 0) {
                    // For example, 200 + 100 over a 3000 window gives 100.
                    energy = (dTraffic * 1000) / duration;
                } else {
                    energy = 0;
                }
            }
            if (energy >= 0) {
                results.put("flashlightEnergy", Long.valueOf(energy));
            } else {
                return;
            }
        }
        if (parcel.readBoolean()) {
            size = parcel.readInt();
            if (size <= 0) {
                Log.e("ChargeMonitor", "No flashlight applications data");
            } else {
                // Each flashlight app record is two longs, a name and eight longs.
                for (int index = 0; index < size && parcel.dataAvail() >= 64; index++) {
                    parcel.readLong();
                    parcel.readLong();
                    String appName = parcel.readString();
                    long upTraffic = parcel.readLong();
                    long downTraffic = parcel.readLong();
                    long bgUpTraffic = parcel.readLong();
                    long bgDownTraffic = parcel.readLong();
                    parcel.readLong();
                    parcel.readLong();
                    parcel.readLong();
                    parcel.readLong();
                    this.bgStats.accumulateEnergy(bgDownTraffic, bgUpTraffic, appName);
                    this.fgStats.accumulateEnergy(downTraffic, upTraffic, appName);
                }
            }
        }
    }

    /**
     * Reads the sensor section. Component records sum into "sensorEnergy", and the app list feeds
     * only the stats objects.
     */
    private void readSensorData(Parcel parcel) {
        int size;
        boolean componentValid = parcel.readBoolean();
        long energy = -1;
        if (componentValid) {
            size = parcel.readInt();
            if (size <= -1) {
                Log.e("ChargeMonitor", "Query sensor component data error");
            } else if (size == 0) {
                Log.e("ChargeMonitor", "No sensor component data");
                energy = 0;
            } else {
                // More than 100 records are logged but still read.
                if (size > 100) {
                    LogUtil.logError("Data size may not right: ", size, "ChargeMonitor");
                }
                energy = 0;
                for (int index = 0; index < size && parcel.dataAvail() >= 64; index++) {
                    long timeStart = parcel.readLong();
                    long timeEnd = parcel.readLong();
                    parcel.readLong();
                    parcel.readLong();
                    long fgDuration = parcel.readLong();
                    parcel.readLong();
                    long preDuration = parcel.readLong();
                    parcel.readLong();
                    parcel.readLong();
                    parcel.readLong();
                    parcel.readLong();
                    long duration = timeEnd - timeStart;
                    if (duration > 0) {
                        energy += (1000 * (fgDuration + preDuration)) / duration;
                    }
                }
            }
            if (energy >= 0) {
                results.put("sensorEnergy", Long.valueOf(energy));
            } else {
                return;
            }
        }
        if (parcel.readBoolean()) {
            size = parcel.readInt();
            if (size <= 0) {
                Log.e("ChargeMonitor", "No sensor applications data");
            } else {
                // Each sensor app record is three longs, a name and eight longs.
                for (int index = 0; index < size && parcel.dataAvail() >= 64; index++) {
                    parcel.readLong();
                    parcel.readLong();
                    parcel.readLong();
                    String appName = parcel.readString();
                    long duration = parcel.readLong();
                    long upTraffic = parcel.readLong();
                    long downTraffic = parcel.readLong();
                    long upPackets = parcel.readLong();
                    parcel.readLong();
                    parcel.readLong();
                    parcel.readLong();
                    parcel.readLong();
                    this.bgStats.accumulateEnergy(upPackets, downTraffic, appName);
                    this.fgStats.accumulateEnergy(upTraffic, duration, appName);
                }
            }
        }
    }

    /**
     * Reads the camera section. Component records are split into rear and front energy by camera
     * id, and the app list builds two top-three strings, one per camera.
     */
    private void readCameraData(Parcel parcel) {
        int size;
        long energy;
        boolean componentValid = parcel.readBoolean();
        // Only a negative component count clears success and stops before the app list; a zero
        // count still goes on.
        boolean success = true;
        if (componentValid) {
            size = parcel.readInt();
            if (size <= -1) {
                Log.e("ChargeMonitor", "Query camera component data error");
                success = false;
            } else {
                if (size == 0) {
                    Log.e("ChargeMonitor", "No camera component data");
                } else {
                    if (size > 2) {
                        LogUtil.logError("Data size may not right: ", size, "ChargeMonitor");
                    }
                    for (int index = 0; index < size && parcel.dataAvail() >= 64; index++) {
                        long timeStart = parcel.readLong();
                        long timeEnd = parcel.readLong();
                        long cameraId = parcel.readLong();
                        parcel.readLong();
                        long fgDuration = parcel.readLong();
                        parcel.readLong();
                        long preDuration = parcel.readLong();
                        parcel.readLong();
                        parcel.readLong();
                        parcel.readLong();
                        parcel.readLong();
                        long duration = timeEnd - timeStart;
                        long current = fgDuration + preDuration;
                        if (duration > 0) {
                            energy = (current * 1000) / duration;
                        } else {
                            energy = 0;
                        }
                        // Ids other than 0 and 1 are read but not stored. A second record with the
                        // same id overwrites the first.
                        if (cameraId == 0) {
                            results.put("rearCamEnergy", Long.valueOf(energy));
                        } else if (cameraId == 1) {
                            results.put("frontCamEnergy", Long.valueOf(energy));
                        }
                    }
                }
            }
            if (!success) {
                return;
            }
        }
        if (parcel.readBoolean()) {
            size = parcel.readInt();
            // A non-positive count is only logged; the loop runs zero times and both camera keys
            // are written as "".
            if (size <= 0) {
                LogUtil.logError("No camera applications data: ", size, "ChargeMonitor");
            }
            // Index 0 holds the rear-camera apps and index 1 the front. Each has its own counter,
            // so each list keeps its own first three entries, e.g. "a:10#b:5".
            String[] camera_results = {"", ""};
            int rearIndex = 0;
            int frontIndex = 0;
            for (int index = 0; index < size && parcel.dataAvail() >= 64; index++) {
                long timeStart = parcel.readLong();
                long timeEnd = parcel.readLong();
                long cameraId = parcel.readLong();
                String appName = parcel.readString();
                long bgDuration = parcel.readLong();
                long fgDuration = parcel.readLong();
                long preDuration = parcel.readLong();
                long rearfrontTraffic = parcel.readLong();
                parcel.readLong();
                parcel.readLong();
                parcel.readLong();
                parcel.readLong();
                long duration = timeEnd - timeStart;
                if (duration > 0) {
                    // For example, fg 100 plus the fourth long 50 over 1500 gives 100.
                    energy = ((fgDuration + rearfrontTraffic) * 1000) / duration;
                } else {
                    energy = 0;
                }
                this.bgStats.accumulateEnergy(rearfrontTraffic, preDuration, appName);
                this.fgStats.accumulateEnergy(fgDuration, bgDuration, appName);
                if (cameraId == 0) {
                    if (rearIndex == 0) {
                        camera_results[0] = camera_results[0] + appName + ":" + energy;
                    } else if (rearIndex < 3) {
                        camera_results[0] = camera_results[0] + "#" + appName + ":" + energy;
                    }
                    rearIndex++;
                } else if (cameraId == 1) {
                    if (frontIndex == 0) {
                        camera_results[1] = camera_results[1] + appName + ":" + energy;
                    } else if (frontIndex < 3) {
                        camera_results[1] = camera_results[1] + "#" + appName + ":" + energy;
                    }
                    frontIndex++;
                }
            }
            results.put("topAppOnRearCam", camera_results[0]);
            results.put("topAppOnFrontCam", camera_results[1]);
        }
    }

    /**
     * Walks the flattened reply as a sequence of an int module tag followed by that module's
     * section, passing each section to its reader until no bytes remain. It then records the FG/BG
     * summaries for the current window and schedules either the next window or the report.
     */
    private void readDubaiCompData(Parcel parcel) {
        while (parcel.dataAvail() > 0) {
            int component = parcel.readInt();
            StringBuilder sb = new StringBuilder();
            sb.append("module=");
            sb.append(component);
            Log.i("ChargeMonitor", sb.toString());
            switch (component) {
                case 0:
                    // Battery, tag 0, has two flag-guarded lists. The first is read only to move
                    // past it, and the second stores "chargeDur".
                    if (parcel.readBoolean() && readBatteryData(parcel, false) >= 0 && parcel.readBoolean()) {
                        readBatteryData(parcel, true);
                        break;
                    }
                    break;
                case 1:
                    readAudioData(parcel);
                    break;
                case 2:
                    readBluetoothData(parcel);
                    break;
                case 3:
                    readCameraData(parcel);
                    break;
                case 4:
                    readCpuData(parcel);
                    break;
                case 5:
                    readDisplayData(parcel);
                    break;
                case 6:
                    readDpmData(parcel);
                    break;
                case 7:
                    readFlashlightData(parcel);
                    break;
                case 8:
                    readGnssData(parcel);
                    break;
                case 9:
                    readGpuData(parcel);
                    break;
                case 10:
                    readModemData(parcel);
                    break;
                case 11:
                    readSensorData(parcel);
                    break;
                case 12:
                    readWifiData(parcel);
                    break;
                default:
                    // An unknown tag consumes only the tag itself, so the next pass reads the
                    // following int as a tag.
                    LogUtil.logError("Unknown module: ", component, "ChargeMonitor");
                    break;
            }
        }
        StringBuilder countLog = new StringBuilder();
        countLog.append("dubai_handle_cnt :");
        countLog.append(handleCount);
        Log.i("ChargeMonitor", countLog.toString());
        int dubaiHandleCnt = handleCount;
        // The FG and BG keys use the current handleCount, so the summaries are written before the
        // count is advanced.
        recordFgAppEnergy();
        recordBgAppEnergy();
        // With four timestamps there are three windows. Counts 0 and 1 pass 0 < 2 and 1 < 2 and
        // move on; count 2 fails 2 < 2 and triggers the report, giving the keys FG0 to FG2 and BG0
        // to BG2.
        if (dubaiHandleCnt < this.timestamps.size() - 2) {
            handleCount++;
            // A fresh one-shot scheduler is used. Calling shutdown right after schedule still lets
            // the delayed task run, since ScheduledThreadPoolExecutor keeps delayed tasks after
            // shutdown by default, and the thread then ends.
            ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
            scheduler.schedule(this.queryTask, 300, TimeUnit.MILLISECONDS);
            scheduler.shutdown();
            return;
        }
        ScheduledExecutorService reportScheduler = Executors.newSingleThreadScheduledExecutor();
        // A zero delay runs reportTask on the scheduler's thread rather than on the callback
        // thread.
        reportScheduler.schedule(this.reportTask, 0, TimeUnit.MILLISECONDS);
        reportScheduler.shutdown();
    }

    /**
     * Reads the GNSS section. The component block gives "gnssEnergy", and the app list feeds the
     * stats objects and "topAppOnGnss".
     */
    private void readGnssData(Parcel parcel) {
        int size;
        boolean componentValid = parcel.readBoolean();
        long energy = -1;
        if (componentValid) {
            size = parcel.readInt();
            if (size <= -1) {
                Log.e("ChargeMonitor", "Query gnss component data error");
            } else if (size == 0) {
                Log.e("ChargeMonitor", "No gnss component data");
                energy = 0;
            } else {
                if (size != 1) {
                    LogUtil.logError("Data size may not right: ", size, "ChargeMonitor");
                }
                long timeStart = parcel.readLong();
                long timeEnd = parcel.readLong();
                parcel.readLong();
                long curTimes = parcel.readLong();
                parcel.readLong();
                long preTimes = parcel.readLong();
                parcel.readLong();
                parcel.readLong();
                parcel.readLong();
                parcel.readLong();
                long curTime = (0 + curTimes) + preTimes;
                long duration = timeEnd - timeStart;
                if (duration > 0) {
                    // For example, cur 150 plus pre 50 over 4000 gives 50.
                    energy = (curTime * 1000) / duration;
                } else {
                    energy = 0;
                }
            }
            if (energy >= 0) {
                results.put("gnssEnergy", Long.valueOf(energy));
            } else {
                return;
            }
        }
        if (parcel.readBoolean()) {
            size = parcel.readInt();
            String gnss_Result;
            // A non-positive count is only logged; the loop runs zero times and the key is written
            // as "".
            if (size <= 0) {
                Log.e("ChargeMonitor", "No gnss applications data");
            }
            gnss_Result = "";
            for (int index = 0; index < size && parcel.dataAvail() >= 64; index++) {
                long timeStart = parcel.readLong();
                long timeEnd = parcel.readLong();
                String appName = parcel.readString();
                long bgCurTimes = parcel.readLong();
                long fgCurTimes = parcel.readLong();
                long bgPreTimes = parcel.readLong();
                long fgPreTimes = parcel.readLong();
                parcel.readLong();
                parcel.readLong();
                parcel.readLong();
                parcel.readLong();
                long duration = timeEnd - timeStart;
                // Per-app power uses the foreground cur and pre counts, so 20 + 10 over 600 gives
                // 50.
                long power = duration > 0 ? ((fgCurTimes + fgPreTimes) * 1000) / duration : 0;
                this.bgStats.accumulateEnergy(fgPreTimes, bgPreTimes, appName);
                this.fgStats.accumulateEnergy(fgCurTimes, bgCurTimes, appName);
                if (index == 0) {
                    gnss_Result = gnss_Result + appName + ":" + power;
                } else if (index < 3) {
                    StringBuilder sb = LogUtil.newBuilder(gnss_Result);
                    sb.append("#");
                    sb.append(appName);
                    sb.append(":");
                    sb.append(power);
                    gnss_Result = sb.toString();
                }
            }
            String key = "topAppOnGnss";
            if (gnss_Result == null) {
                gnss_Result = "";
            }
            results.put(key, gnss_Result);
        }
    }

    /**
     * Reads three thermal ids through PowerKit and divides each by 100 with integer division, so
     * 3650 becomes 36 and an error value of -1 becomes 0. With status true the values go under
     * RF0, FS0 and BS0 and reporting is re-armed; with status false they go under RF1, FS1 and
     * BS1.
     */
    public final void recordThermalTemps(Context context, boolean status) {
        int rfBoardTemp = getThermalTemp(13, context) / 100;
        int fshellTemp = getThermalTemp(28, context) / 100;
        int bshellTemp = getThermalTemp(29, context) / 100;
        Log.e("ChargeMonitor", "plugin" + status + "rfboard_temp" + rfBoardTemp + "fshell_temp" + fshellTemp + "bshell_temp" + bshellTemp);
        if (status) {
            // Clearing the flag here is what lets reportTask send again after an earlier report.
            reported = false;
            this.mHiEvent.putInt("RF0", rfBoardTemp);
            this.mHiEvent.putInt("FS0", fshellTemp);
            mHiEvent.putInt("BS0", bshellTemp);
            return;
        }
        this.mHiEvent.putInt("RF1", rfBoardTemp);
        this.mHiEvent.putInt("FS1", fshellTemp);
        this.mHiEvent.putInt("BS1", bshellTemp);
    }

    /**
     * Writes the foreground top-3 summary for the current window under "FG" plus handleCount, e.g.
     * "FG1" for the second window. It then clears fgAppDurations and the map returned by
     * getEnergyMap, so the next window starts from empty input.
     */
    public final void recordFgAppEnergy() {
        Log.i("ChargeMonitor", "handlefgAppEnergy enter");
        String key = "FG" + handleCount;
        this.fgStats.setTopCount(3);
        this.fgStats.setBaselineMap(fgAppDurations);
        String value = this.fgStats.buildTopSummary();
        this.mHiEvent.putString(key, value);
        fgAppDurations.clear();
        this.fgStats.getEnergyMap().clear();
    }

    /**
     * Writes the background top-5 summary under "BG" plus handleCount, using bgAppDurations from
     * the CPU app list as the baseline. It then clears that map and the map returned by
     * getEnergyMap.
     */
    public final void recordBgAppEnergy() {
        Log.i("ChargeMonitor", "handleBgAppEnergy enter");
        String key = "BG" + handleCount;
        this.bgStats.setTopCount(5);
        this.bgStats.setBaselineMap(bgAppDurations);
        String value = this.bgStats.buildTopSummary();
        this.mHiEvent.putString(key, value);
        bgAppDurations.clear();
        this.bgStats.getEnergyMap().clear();
    }

    /**
     * Schedules initTask once, 30000 ms later, on a one-shot scheduler that is shut down right
     * away. The delayed task still runs, and the thread then ends.
     */
    public final void scheduleInitTask() {
        Log.e("ChargeMonitor", "initChargeBigdata start");
        ScheduledExecutorService executorService = Executors.newSingleThreadScheduledExecutor();
        executorService.schedule(this.initTask, 30000, TimeUnit.MILLISECONDS);
        executorService.shutdown();
    }
}
