/*
 * Builds the data for a battery-consumption screen. A background loader gathers per-app and
 * per-hardware usage for a time window, turns it into whole percentages and publishes two
 * expandable groups through LiveData, hardware first and software second. startLoading, called
 * directly or through onTimeSelected, runs a ResumeLoader and replaces one still pending or
 * running. The loader clears consumeList and fills it from ConsumeDetailModel.getTopApps, falling
 * back to fillList and fillEntries. adjustPercentage then sorts entries into four buckets with
 * assignPercent and rebuilds displayList, and onPostExecute posts it on the main thread.
 * consumeList, the bucket lists, assignedPercent and displayList are changed on the loader's
 * worker thread, and computeStartTime ties the window to the levelHistory records that appendLevel
 * extends.
 */
package com.hihonor.systemmanager.power.viewmodel;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.os.RemoteException;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.hihonor.android.powerkit.adapter.PowerUsageState;
import com.hihonor.systemmanager.R;

import app.context2.SystemUtils;
import appinfo.AppInfo2;
import appinfo.AppInfoHelper;
import battery.BatteryCapacity;
import battery.power.BatteryStatsNotInitException;
import battery.power.ChargeLevelRecord;
import device.capability.DeviceCapabilityUtils;
import app.charge.ExtAppInfo;
import app.charge.PowerTimeUtils;
import app.concurrent.HsmExecutor;
import app.power2.BlankInfo;
import app.power2.ConsumeCommInfo;
import app.power2.ConsumeLevelHardwareInfo;
import app.power2.DispatcherProvider;
import app.power2.ExpandableGroup;
import app.consume.ConsumeDetailModel;
import app.helper.FragmentUtils;
import app.helper.SystemHelper;
import app.rogue.HighConsumeAppUtils;
import app.log.HwLog2;
import app.power.PowerKitApi;
import power.task.InsertLevelChargeTask;
import power.task.PowerItemComparator;
import power.task.PowerItemReverseComparator;
import power.task.PowerItemSortComparator;
import hi.SystemUtilsKt;
import app.context.TimeRangeFormatter;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import collections.impl.CollectionUtils2;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

public final class PowerManagerViewModel extends AndroidViewModel implements TimeRangeFormatter.TimeSelectListener {
    
    /**
     * Gets displayList when a load finishes. The same list object is posted every time, because
     * adjustPercentage clears and refills it in place.
     */
    public final MutableLiveData<List<ExpandableGroup<BlankInfo, ConsumeLevelHardwareInfo>>> consumeResult = new MutableLiveData<>();
    public final MutableLiveData<ArrayList<ChargeLevelRecord>> levelHistory = new MutableLiveData<>();
    /**
     * Set only to false, when a loader finishes.
     */
    public final MutableLiveData<Boolean> loadingState = new MutableLiveData<>();
    /**
     * Gets the finished loader's startTime. That is the window start in normal mode and the window
     * end in resume mode.
     */
    public final MutableLiveData<Long> refreshTime = new MutableLiveData<>();
    public final ArrayList<ExpandableGroup<BlankInfo, ConsumeLevelHardwareInfo>> displayList;
    public HashSet whitelist;
    public ResumeLoader resumeLoader;
    /**
     * Working entries for the current window. The loader clears it and then appends to it, and
     * adjustPercentage sorts it and writes each entry's percentages.
     */
    public ArrayList<ConsumeLevelHardwareInfo> consumeList;
    /**
     * Rebuilt by adjustPercentage from the hardware buckets and handed to the hardware display
     * group; softwareList does the same for software.
     */
    public ArrayList<ConsumeLevelHardwareInfo> hardwareList;
    public ArrayList<ConsumeLevelHardwareInfo> softwareList;
    public final PowerKitApi statsRepository;
    /**
     * Running sum of whole percents given out by assignPercent in one adjustPercentage pass. It is
     * reset to 0 at the start of each pass, and every branch of assignPercent keeps it at or below
     * 100.
     */
    public double assignedPercent;
    public boolean hasLoaded;
    /**
     * Fixed at 30 minutes and separate from the per-load period passed to startLoading.
     * computeStartTime moves the oldest history record back by this amount.
     */
    public final long periodMillis;
    public int hourlyMode;
    public final Application appContext;

    public PowerManagerViewModel(Application application) {
        super(application);

        Intrinsics.checkNotNullParameter(application, "application");
        whitelist = SystemUtilsKt.getWhitelistSet(application);
        hasLoaded = true;
        periodMillis = 1800000L;
        // Used only by fillList to query usage for a time range.
        statsRepository = PowerKitApi.getInstance(SystemUtils.appContext, DispatcherProvider.dispatcher);
        appContext = application;
        consumeList = new ArrayList<ConsumeLevelHardwareInfo>();
        hardwareList = new ArrayList<ConsumeLevelHardwareInfo>();
        softwareList = new ArrayList<ConsumeLevelHardwareInfo>();
        displayList = new ArrayList<ExpandableGroup<BlankInfo, ConsumeLevelHardwareInfo>>();
    }

    /**
     * A pending or running loader is cancelled and replaced, so the newest request wins. A loader
     * that is FINISHED but still referenced makes the call do nothing. onPostExecute normally
     * clears the reference, so after a normal finish the next call starts a new loader.
     */
    public final void startLoading(long targetTime, boolean resumeFlag, long periodMillis) {
        // The third argument both picks hourlyMode (0 only for exactly one hour, 3600000 ms) and
        // becomes the loader's periodMillis.
        hourlyMode = (periodMillis == 3600000L) ? 0 : -1;
        if (resumeLoader == null) {
            resumeLoader = new ResumeLoader(this, resumeFlag, targetTime, periodMillis);
            resumeLoader.execute(new Unit[0]);
            HwLog2.infoLog("PowerManagerViewModel", "ResumeAsyncLoader execute start.");
            return;
        }
        if ((resumeLoader != null ? resumeLoader.getStatus() : null) != AsyncTask.Status.FINISHED) {
            HwLog2.infoLog("PowerManagerViewModel", "ResumeAsyncLoader execute cancel start.");
            if (resumeLoader != null) {
                resumeLoader.cancel(true);
            }
            resumeLoader = new ResumeLoader(this, resumeFlag, targetTime, periodMillis);
            resumeLoader.execute(new Unit[0]);
            return;
        }
    }

    /**
     * Converts PowerUsageState items into ConsumeLevelHardwareInfo entries appended to
     * consumeList, and returns how many had no positive usage. A kept entry gets its uid from
     * AppInfoHelper (0 when unknown) and usage equal to background plus foreground power. Icon,
     * label and package come from the SystemHelper detail. Entries with no detail, or rejected for
     * device capability, are dropped and not counted.
     */
    public final int fillEntries(List list, HighConsumeAppUtils appUtils, long startBoundary, long endBoundary) {
     
        int skipped = 0;
        for (PowerUsageState item : (List<PowerUsageState>) list) {
            long bgPower = item.getBgPower();
            long fgPower = item.getFgPower();
            long totalUsage = bgPower + fgPower;
            String pkgName = item.getName();
            // These two packages are skipped before any other check and are not counted in the
            // return value.
            boolean skip = Intrinsics.areEqual("com.hihonor.logupload", pkgName)
                    || Intrinsics.areEqual("com.hihonor.hiviewtunnel", pkgName);
            if (skip) { continue; }

            // A total of zero or less adds one to the return value. The long sum is widened to
            // double for the comparison.
            if (totalUsage > 0.0) {
                Intrinsics.checkNotNullExpressionValue(pkgName, "pkgName");
                ConsumeLevelHardwareInfo info = new ConsumeLevelHardwareInfo();
                long newBg = item.getBgPower();
                long newFg = item.getFgPower();
                long newTotal = newBg + newFg;
                AppInfo2 appInfo = AppInfoHelper.getInstance().getAppInfo(128, item.getName());
                int uid = appInfo != null ? appInfo.uid : 0;
                info.uid = uid;
                info.pkgName = pkgName;
                info.commInfo.usageTime = newTotal;
                info.usageState = item;
                String tip = appUtils.getTipText(pkgName);
                info.label = tip; 

                Context context = SystemUtils.appContext;
                Intrinsics.checkNotNullExpressionValue(context, "context");
                String pkgForDetail = info.pkgName;
                if (pkgForDetail == null) { pkgForDetail = ""; }
                ExtAppInfo detail = SystemHelper.getAppConsumeDetail(context, info.uid, pkgForDetail);
                boolean ok;
                if (detail == null) {
                    HwLog2.errorLog("DetailExtConst", "fillExtSoftwareInfo empty extApInfo of uid: " + info.uid);
                    ok = false;
                } else {
                    String detailPkg = detail.pkgName;
                    boolean isDsds = Intrinsics.areEqual(detailPkg, "com.hihonor.dsdscardmanager")
                            || Intrinsics.areEqual(detailPkg, "com.hihonor.android.dsdscardmanager");

                    // An entry is rejected only when capability is limited and the detail package
                    // is one of the two in isDsds. Otherwise fillExtInfo runs, and the detail's
                    // icon, label, share-uid flag and package overwrite the entry's.
                    boolean capLimited = DeviceCapabilityUtils.isCapabilityLimited();
                    if (!capLimited || !isDsds) {
                        DispatcherProvider.fillExtInfo(info);
                        ConsumeCommInfo comm = info.commInfo;
                        comm.icon = detail.icon;
                        comm.labelName = detail.pkgLabel;
                        info.isShareUid = detail.isShareUid;
                        // adjustPercentage later checks hardwareNames against this replaced name.
                        info.pkgName = detailPkg;
                        ok = true;
                    } else {
                        HwLog2.errorLog("DetailExtConst", "WiFi only, " + detailPkg + " is not support");
                        ok = false;
                    }
                }
                if (ok) {
                    // Membership is checked against the usage item's own name, not the possibly
                    // replaced pkgName. Matching items are rebuilt by addSpecialConsume instead of
                    // keeping info.
                    if (!ConsumeDetailModel.specialAppNames.contains(item.getName())
                            && !ConsumeDetailModel.hardwareNames.contains(item.getName())) {
                        consumeList.add(info);
                    } else {
                        ConsumeLevelHardwareInfo specialInfo = new ConsumeDetailModel().addSpecialConsume(item);
                        consumeList.add(specialInfo);
                    }
                }
            } else { skipped++; }
            // Runs after every item except the two skipped packages, whether or not the item was
            // kept. It stamps the window bounds on whatever entry is currently last in
            // consumeList, which can be an entry appended before this call.
            ConsumeLevelHardwareInfo last = CollectionUtils2.lastOrNull(consumeList);
            if (last != null) {
                last.foregroundTime = startBoundary;
                last.backgroundTime = endBoundary;
            }
        }
      
        return skipped;
    }

    /**
     * Places one entry while keeping assignedPercent at or below 100. A percent of at least 1 that
     * fits is kept as is. A percent of 0 is raised to 1 if that fits. A percent of at least 1 that
     * overflows is cut to the remainder. Entries that get no whole percent go to topup, which
     * accepts at most 10; further ones are dropped.
     */
    public final void assignPercent(ConsumeLevelHardwareInfo appInfo,
                                     ArrayList<ConsumeLevelHardwareInfo> list,
                                     ArrayList<ConsumeLevelHardwareInfo> topup) {

        ConsumeCommInfo commInfo = appInfo.commInfo;
        double pct = commInfo.exactPercent;

        boolean withinCap = (pct >= 1.0) && ((assignedPercent + pct) <= 100.0);
        if (withinCap) {
            assignedPercent += pct;
            list.add(appInfo);
        } else {
            boolean tinyButFits = (pct == 0.0) && ((assignedPercent + 1.0) <= 100.0);
            if (tinyButFits) {
                commInfo.exactPercent = 1.0;
                assignedPercent += 1.0;
                list.add(appInfo);
            } else {
                // Example: with assignedPercent at 95 and pct at 8, rest is 5, so the entry shows
                // 5, the total reaches 100 and the entry joins list. With assignedPercent already
                // at 100, rest is 0, so the entry shows 0 and goes to topup.
                boolean needTrim = (pct >= 1.0) && ((assignedPercent + pct) > 100.0);
                if (needTrim) {
                    double rest = 100.0 - assignedPercent;
                    commInfo.exactPercent = rest;
                    assignedPercent += rest;
                    if (rest < 1.0) {
                        if (topup.size() < 10) topup.add(appInfo);
                    } else {
                        list.add(appInfo);
                    }
                } else {
                    // Reached when pct is 0 and assignedPercent is already above 99, so not even 1
                    // more fits.
                    if (topup.size() < 10) topup.add(appInfo);
                }
            }
        }
    }

    /**
     * Each selection goes to startLoading, so it cancels any load still in progress.
     */
    @Override
    public final void onTimeSelected(long anchorTime, boolean resumeFlag, long periodMillis) {
        startLoading(anchorTime, resumeFlag, periodMillis);
    }

 
    /**
     * An AsyncTask that runs a single load. It holds the view model weakly and reads the reference
     * again at each step, so once the view model is gone the steps are skipped. resumeFlag, the
     * anchor time and the period length are fixed when it is built.
     */
    public static final class ResumeLoader extends AsyncTask {
        public final WeakReference<PowerManagerViewModel> viewModelRef;
        public final boolean resumeFlag;
        public final long startTime;
        public final long periodMillis;

        public ResumeLoader(PowerManagerViewModel resumeLoader, boolean resumeFlag, long startTime, long periodMillis) {
            Intrinsics.checkNotNullParameter(resumeLoader, "resumeLoader");
            WeakReference<PowerManagerViewModel> latestViewModelRef = new WeakReference<>(resumeLoader);
            viewModelRef = latestViewModelRef;
            this.resumeFlag = resumeFlag;
            this.startTime = startTime;
            this.periodMillis = periodMillis;
        }

        @Override
        public final Object doInBackground(Object[] params) {
            Unit[] unitParams = (Unit[]) params;
            Intrinsics.checkNotNullParameter(unitParams, "pram");

            long start = System.currentTimeMillis();

            try {
                // lets the checked BatteryStatsNotInitException be caught below
                if (false) {
                    throw (BatteryStatsNotInitException) null;
                }
                PowerManagerViewModel vmClear = viewModelRef.get();
                if (vmClear != null) {
                    ArrayList<ConsumeLevelHardwareInfo> oldList = vmClear.consumeList;
                    if (oldList != null) {
                        oldList.clear();
                    }
                }
                long usageEnd;
                long usageStart;
                // In resume mode the window ends at startTime and begins at the charge-history
                // start. Otherwise it begins at startTime and lasts periodMillis, a length that
                // usageEnd then holds. Both start one minute later.
                boolean isNewContract = resumeFlag;
                if (isNewContract) {
                    usageEnd = startTime;
                    PowerManagerViewModel vmStart = viewModelRef.get();
                    long baseEnd;
                    if (vmStart != null) {
                        // computeStartTime returns the oldest history time minus 30 minutes when
                        // levelHistory has records. Otherwise it returns usageEnd itself, which
                        // makes the length usageEnd - usageStart zero. If the view model is gone,
                        // the base is 0.
                        baseEnd = vmStart.computeStartTime(usageEnd);
                    } else {
                        baseEnd = 0L;
                    }
                    ConsumeDetailModel detailModel = new ConsumeDetailModel();
                    usageStart = baseEnd;
                    long adjustedBase = baseEnd + 60000L; // baseEnd + 1 minute
                    // Here the second argument is a length (end minus start), as in the other
                    // branch, which passes periodMillis, the period length startLoading was given.
                    ArrayList<ConsumeLevelHardwareInfo> boundList = detailModel.getTopApps(adjustedBase, usageEnd - usageStart);
                    boolean proceed = boundList.size() != 0;
                    ArrayList<ConsumeLevelHardwareInfo> topApps = proceed ? boundList : null;
                    if (topApps != null) {
                        PowerManagerViewModel vmAppend = viewModelRef.get();
                        if (vmAppend != null) {
                            ArrayList<ConsumeLevelHardwareInfo> consumeList = vmAppend.consumeList;
                            if (consumeList != null) {
                                consumeList.addAll(topApps);
                            }
                        }
                    }
                } else {
                    usageStart = startTime;
                    usageEnd = periodMillis;
                    ConsumeDetailModel detailModel = new ConsumeDetailModel();
                    long adjustedStart = usageStart + 60000L;
                    ArrayList<ConsumeLevelHardwareInfo> boundList = detailModel.getTopApps(adjustedStart, usageEnd);
                    boolean noTopApps = boundList.isEmpty();
                    ArrayList<ConsumeLevelHardwareInfo> topApps = noTopApps ? null : boundList;
                    if (topApps != null) {
                        PowerManagerViewModel vmAppend = viewModelRef.get();
                        if (vmAppend != null) {
                            ArrayList<ConsumeLevelHardwareInfo> consumeList = vmAppend.consumeList;
                            if (consumeList != null) {
                                consumeList.addAll(topApps);
                            }
                        }
                    }
                }

                PowerManagerViewModel vmCheck = viewModelRef.get();
                boolean needFill = false;
                // fillList runs when consumeList is null, or when the resume load found no top
                // apps, since it queries the window up to the last half hour, not a selected hour.
                if (vmCheck == null || vmCheck.consumeList == null || (resumeFlag && vmCheck.consumeList.isEmpty())) {
                    needFill = true;
                }
                if (needFill) {
                    PowerManagerViewModel vmFill = viewModelRef.get();
                    if (vmFill != null) {
                        // Fills consumeList in place from PowerKitApi for the window ending near
                        // the last half hour.
                        PowerManagerViewModel.fillList(vmFill);
                    }
                }

                PowerManagerViewModel vmAdjust = viewModelRef.get();
                if (vmAdjust != null) {
                    // Runs even when consumeList stayed empty. In that case displayList is cleared
                    // and an empty list is posted.
                    PowerManagerViewModel.adjustPercentage(vmAdjust);
                }

                long finish = System.currentTimeMillis();
                StringBuilder costLog = new StringBuilder();
                costLog.append("retrieve software and hardware consumption info and cost time = ");
                costLog.append(finish - start);
                HwLog2.infoLog("PowerManagerViewModel", costLog.toString());
            } catch (BatteryStatsNotInitException statsException) {
                HwLog2.errorLog("PowerManagerViewModel", "doInBackground catch PowerStatsException ");
            }

            return Unit.INSTANCE;
        }

        @Override
        public final void onPostExecute(Object result) {
            // Runs on the main thread only for a loader that was not cancelled. A replaced loader
            // is cancelled, so its results are never posted.
            Unit unitResult = (Unit) result;
            Intrinsics.checkNotNullParameter(unitResult, "result");
            super.onPostExecute(unitResult);
            PowerManagerViewModel vmMutable = viewModelRef.get();
            if (vmMutable != null) {
                // Clearing the reference lets the next startLoading create a new loader instead of
                // finding this finished one.
                vmMutable.resumeLoader = null;
            }
            PowerManagerViewModel vmResult = viewModelRef.get();
            MutableLiveData<List<ExpandableGroup<BlankInfo, ConsumeLevelHardwareInfo>>> resultLive = vmResult != null
                    ? vmResult.consumeResult : null;
            if (resultLive != null) {
                PowerManagerViewModel vmDisplay = viewModelRef.get();
                List<ExpandableGroup<BlankInfo, ConsumeLevelHardwareInfo>> display =
                        vmDisplay != null ? vmDisplay.displayList : null;

                resultLive.setValue(display);
            }

            HwLog2.infoLog("PowerManagerViewModel", "ResumeAsyncLoader onPostExecute out");
            PowerManagerViewModel vmLoaded = viewModelRef.get();
            if (vmLoaded != null) {
                // Set to this load's resumeFlag, whether or not any data was found.
                vmLoaded.hasLoaded = resumeFlag;
            }

            PowerManagerViewModel vmLoading = viewModelRef.get();
            MutableLiveData<Boolean> loadingLive = vmLoading != null
                    ? vmLoading.loadingState : null;
            if (loadingLive != null) {
                loadingLive.setValue(false);
            }

            PowerManagerViewModel vmTime = viewModelRef.get();
            MutableLiveData<Long> timeLive = vmTime != null
                    ? vmTime.refreshTime : null;
            if (timeLive != null) {
                timeLive.setValue(startTime);
            }
        }

       
    }

    /**
     * Turns raw usage into whole percentages and rebuilds displayList. Entries with usage of at
     * least 3600 share 100 percent in proportion to usage through assignPercent. Smaller entries
     * go straight to the below buckets. Leftover whole percents then go to software entries, the
     * lists are sorted, and the two group headers show each side's total.
     */
    public static final void adjustPercentage(PowerManagerViewModel model) {


        ArrayList<ConsumeLevelHardwareInfo> consumeList = model.consumeList;
        if (consumeList.size() > 1) {
            // Sorting first fixes the order in which assignPercent meets entries. That order
            // decides which entries still get a share before the 100 cap runs out.
            CollectionUtils2.sortWith(consumeList, new PowerItemComparator<ConsumeLevelHardwareInfo>());
        }

        // Only usages of at least 3600 count toward the divisor, so smaller entries get no
        // proportional share.
        double totalOverOneHour = 0.0;
        for (ConsumeLevelHardwareInfo it : model.consumeList) {
            ConsumeCommInfo commInfo = it.commInfo;
            long usageTime = commInfo.usageTime;
            if (usageTime >= 3600L) {
                totalOverOneHour += usageTime;
            }
        }
        
        HwLog2.infoLog("PowerManagerViewModel", "adjustPercentage total consumption: " + totalOverOneHour);

        ArrayList<ConsumeLevelHardwareInfo> consumeRef = model.consumeList;
        model.assignedPercent = 0;

        ArrayList<ConsumeLevelHardwareInfo> softOver1Hour = new ArrayList<>();
        ArrayList<ConsumeLevelHardwareInfo> hardOver1Hour = new ArrayList<>();
        ArrayList<ConsumeLevelHardwareInfo> softBelow1Hour = new ArrayList<>();
        ArrayList<ConsumeLevelHardwareInfo> hardBelow1Hour = new ArrayList<>();

        for (ConsumeLevelHardwareInfo item : consumeRef) {
            ConsumeCommInfo commInfo = item.commInfo;
            long usageTime = commInfo.usageTime;
            if (usageTime >= 3600L) {
                // The divisor is never zero here, because this entry's own usage is part of it.
                // Example: usages of 6000 and 4000 give 60 and 40. Three usages of 5000 each give
                // 33.33, which rounds to 33, leaving 1 for the top-up step.
                double pct = (usageTime * 100.0) / totalOverOneHour;
                commInfo.exactPercent = Math.round(pct);
                ConsumeCommInfo roundedInfo = item.commInfo;
                // Written before assignPercent can trim or raise exactPercent, so it keeps the
                // rounded share times 100. For example, 33 becomes 3300.
                roundedInfo.adjustPercent = (int) (roundedInfo.exactPercent * 100.0);

                if (CollectionUtils2.contains(ConsumeDetailModel.hardwareNames, item.pkgName)) {
                    model.assignPercent(item, hardOver1Hour, hardBelow1Hour);
                } else {
                    model.assignPercent(item, softOver1Hour, softBelow1Hour);
                }
            } else {
                // Below the threshold, every hardware entry is kept. Software entries are kept
                // only until softBelow1Hour holds 10, counting entries that assignPercent already
                // put there.
                if (CollectionUtils2.contains(ConsumeDetailModel.hardwareNames, item.pkgName)) {
                    hardBelow1Hour.add(item);
                } else {
                    if (softBelow1Hour.size() < 10) {
                        softBelow1Hour.add(item);
                    }
                }
            }
        }

        // hand the remaining whole percents one each to the leading software entries
        double diff = 100.0 - model.assignedPercent;
        // Example: three software entries of 33 leave assignedPercent at 99 and diff at 1, so the
        // first entry becomes 34. The loop does not update assignedPercent. When diff is larger
        // than the list, getOrNull returns null past the end and those percents go unassigned.
        if (softOver1Hour.size() > 0 && model.assignedPercent < 100.0) {
            int max = (int) diff;
            if (max >= 1) {

                int i = 1;
                while (true) {
                    ConsumeLevelHardwareInfo topUpItem = CollectionUtils2.getOrNull(i - 1, softOver1Hour);
                    if (topUpItem != null) {
                        ConsumeCommInfo topUpInfo = topUpItem.commInfo;
                        topUpInfo.exactPercent += 1.0;
                    }
                    if (i == max) {
                        break;
                    }
                    i++;
                }
            }
        }

        model.softwareList.clear();
        model.hardwareList.clear();
        model.softwareList.addAll(softOver1Hour);
        model.hardwareList.addAll(hardOver1Hour);
        model.softwareList.addAll(softBelow1Hour);
        model.hardwareList.addAll(hardBelow1Hour);

HwLog2.infoLog("PowerManagerViewModel", "belowOneSoftList.size = " + softBelow1Hour.size()
                + " -- belowOneHardList = " + hardBelow1Hour.size());

        ArrayList<ConsumeLevelHardwareInfo> softwareListLocal = model.softwareList;
        if (softwareListLocal.size() > 1) {
            CollectionUtils2.sortWith(softwareListLocal, new PowerItemReverseComparator<ConsumeLevelHardwareInfo>());
        }

        ArrayList<ConsumeLevelHardwareInfo> hardwareListLocal = model.hardwareList;
        if (hardwareListLocal.size() > 1) {
            CollectionUtils2.sortWith(hardwareListLocal, new PowerItemSortComparator<ConsumeLevelHardwareInfo>());
        }

        boolean isHardEmpty = model.hardwareList.isEmpty();
        boolean isSoftEmpty = model.softwareList.isEmpty();

        // With no entries at all, no headers are built and the list posted afterwards is empty.
        if (isHardEmpty && isSoftEmpty) {
            model.displayList.clear();
            return;
        }

        double hardPercentTotal = 0.0;
        for (ConsumeLevelHardwareInfo hardItem : model.hardwareList) {
            ConsumeCommInfo hardComm = hardItem.commInfo;
            hardPercentTotal += hardComm.exactPercent;
        }

        double softwarePercentTotal = 0.0;
        for (ConsumeLevelHardwareInfo softItem : model.softwareList) {
            ConsumeCommInfo softComm = softItem.commInfo;
            softwarePercentTotal += softComm.exactPercent;
        }

        // Header percents are 0 and 100 when only software exists, and 100 and 0 when only
        // hardware exists. They are 50 and 50 when both sums are under 1. Otherwise each is its
        // list's summed exactPercent; for example, sums of 30 and 70 give titles showing 30 and
        // 70.
        double presentHardPercent;
        double presentSoftPercent;
        if (model.hardwareList.isEmpty()) {
            presentHardPercent = 0.0;
            presentSoftPercent = 100.0;
        } else if (!model.softwareList.isEmpty()) {
            if (hardPercentTotal < 1.0 && softwarePercentTotal < 1.0) {
                presentHardPercent = 50.0;
                presentSoftPercent = 50.0;
            } else {
                presentHardPercent = hardPercentTotal;
                presentSoftPercent = softwarePercentTotal;
            }
        } else {
            presentHardPercent = 100.0;
            presentSoftPercent = 0.0;
        }

        BlankInfo hardGroupHeader = new BlankInfo();
        String hardTitleFormat = model.appContext.getString(R.string.hardware_consume_title,
                FragmentUtils.formatPercent(presentHardPercent, 0));
        Intrinsics.checkNotNullExpressionValue(hardTitleFormat,
                "context.getString(R.stri\u2026tage(hardwarePercent, 0))"
        );
        hardGroupHeader.text = hardTitleFormat;
        HwLog2.infoLog("PowerManagerViewModel", "hardWarePercent is " + presentHardPercent);

        // The hardware group starts expanded and the software group collapsed, unless earlier
        // flags are copied below.
        ExpandableGroup<BlankInfo, ConsumeLevelHardwareInfo> hardGroup =
                new ExpandableGroup<>(hardGroupHeader, true, model.hardwareList);

        BlankInfo softGroupHeader = new BlankInfo();
        String softTitleFormat = model.appContext.getString(R.string.software_consume_title,
                FragmentUtils.formatPercent(presentSoftPercent, 0));
        Intrinsics.checkNotNullExpressionValue(softTitleFormat,
                "context.getString(R.stri\u2026tage(softwarePercent, 0))"
        );
        softGroupHeader.text = softTitleFormat;
        HwLog2.infoLog("PowerManagerViewModel", "softWarePercent is " + presentSoftPercent);

        ExpandableGroup<BlankInfo, ConsumeLevelHardwareInfo> softGroup =
                new ExpandableGroup<>(softGroupHeader, false, model.softwareList);

        // When an earlier pair of groups exists, their expanded flags carry over, so a reload
        // keeps the current open and closed state.
        if (model.displayList.size() == 2) {
            hardGroup.expanded = model.displayList.get(0).expanded;
            softGroup.expanded = model.displayList.get(1).expanded;
        }

        model.displayList.clear();
        if (!model.hardwareList.isEmpty() || !model.softwareList.isEmpty()) {
            model.displayList.add(hardGroup);
            model.displayList.add(softGroup);
        }


    }

    /**
     * Fallback that asks PowerKitApi directly for usage in a window from computeStartTime up to a
     * half-hour-based end, and feeds the result through fillEntries into consumeList. Any
     * exception is logged and ends the fill. Entries appended before the failure stay in the list.
     */
    public static final void fillList(PowerManagerViewModel model) {
        try {
            HighConsumeAppUtils appUtils = new HighConsumeAppUtils(model.appContext);
            long anchor = System.currentTimeMillis();
            long periodMs = 30L * 60 * 1000;
            // With an offset of 0, end is exactly 30 minutes before now. With no history,
            // computeStartTime then returns end itself, which gives an empty window.
            long end = SystemHelper.getHalfTimeOffset(anchor) + (anchor - periodMs);
            long adjustedStart = model.computeStartTime(end);

            List allStats = model.statsRepository.getAllPowerUsage(adjustedStart, end);
            Unit unit;
            if (allStats != null) {
                List statsList = allStats;
                long endExecution = System.currentTimeMillis();
                long duration = endExecution - anchor;
                StringBuilder boundaryLog = new StringBuilder();
                boundaryLog.append("dubai time spand is ").append(duration);
                HwLog2.infoLog("PowerManagerViewModel", boundaryLog.toString());

                HwLog2.infoLog("PowerManagerViewModel",
                        "retrieve Battery detail Stats info form PG and size is " + statsList.size());
                // adjustedStart and end become the bounds that fillEntries stamps on the last
                // entry.
                int skipped = model.fillEntries(statsList, appUtils, adjustedStart, end);
                StringBuilder skipLog = new StringBuilder();
                skipLog.append("consume value <= 0 ,count = ").append(skipped);
                HwLog2.infoLog("PowerManagerViewModel", skipLog.toString());

                unit = Unit.INSTANCE;
            } else {
                unit = null;
            }
            if (unit == null) {
                HwLog2.infoLog("PowerManagerViewModel", "detail stats : null");
            }
        } catch (RemoteException e) {
            HwLog2.errorLog("PowerManagerViewModel", "fill list fail due to remote error");
        } catch (IllegalStateException ise) {
            HwLog2.errorLog("PowerManagerViewModel", "fill list fail due to state error");
        } catch (Exception ex) {
            HwLog2.errorLog("PowerManagerViewModel", "fill list fail due to Exception error");
        }
    }

    /**
     * Index 0 is the oldest record, because appendLevel appends at the end and removes from the
     * front. Example: an oldest record at time T gives T - 1800000. Without records, defaultStart
     * is returned unchanged.
     */
    public final long computeStartTime(long defaultStart) {
        ArrayList<ChargeLevelRecord> history = levelHistory.getValue();
        int size = history != null ? history.size() : 0;
        boolean hasHistory = history != null && size > 0;
        ArrayList<ChargeLevelRecord> historyOrNull = hasHistory ? history : null;

        long resultStart = defaultStart;
        if (historyOrNull != null) {
            long oldestTime = historyOrNull.get(0).time;
            resultStart = oldestTime - periodMillis;
        }

        return resultStart;
    }

    /**
     * Appends one ChargeLevelRecord holding the current capacity and, as a string, the
     * isChargeHalfWindow result. The list keeps at most 48 records, which at half-hour steps
     * covers 24 hours. An empty list always gets a record. The updated list then goes to
     * InsertLevelChargeTask with the owner.
     */
    public static final void appendLevel(PowerManagerViewModel owner,
                                  ArrayList<ChargeLevelRecord> records) {



        long anchor = System.currentTimeMillis();
        // A gap of more than 30 minutes since the last record stops insertion; exactly 30 minutes
        // still inserts.
        if (records.size() > 0
                && anchor - CollectionUtils2.last(records).time
                > 30L * 60 * 1000) {
            HwLog2.infoLog("PowerManagerViewModel", "don't insert new,because no previous time period data");
        } else {
            // Removing before adding keeps the size at 48 at most. With 48 records the oldest
            // goes, and the new one brings the count back to 48.
            if (records.size() >= 48) records.remove(0);
            int percent = BatteryCapacity.getCurrentCapacity();
            boolean isCharging = PowerTimeUtils.isPowerCharging(owner.appContext);
            boolean charging = SystemHelper.isChargeHalfWindow(owner.appContext, anchor, isCharging);
            String status = String.valueOf(charging);
            long nextTime;
            if (records.size() == 0) {
                long offset = SystemHelper.getHalfTimeOffset(anchor);
                nextTime = offset + anchor;
            } else {
                ChargeLevelRecord last = CollectionUtils2.last(records);
                // The new slot follows the last record by exactly 30 minutes, not the current
                // time. A last record at T gives T + 1800000, even when the call comes at T + 10
                // minutes.
                nextTime = last.time + 30L * 60 * 1000;
            }
            ChargeLevelRecord rec = new ChargeLevelRecord(percent, status, nextTime);
            records.add(rec);
            HwLog2.infoLog("PowerManagerViewModel", "insert new levelAndCharge:" + rec);
            ThreadPoolExecutor dispatcher = HsmExecutor.EXECUTOR;
            // on the level list's own worker, so that the current hour is stored before the list
            // reaches the screen, whose ranking then reads it
            new InsertLevelChargeTask(anchor, records, owner, nextTime, null).invokeSuspend(Unit.INSTANCE);
        }
    }
}
