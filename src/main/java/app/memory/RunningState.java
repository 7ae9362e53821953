/*
 * Estimates the memory held by background app processes. refreshProcesses reads running services
 * and app processes from ActivityManager and links services to processes by pid. It updates
 * per-service and per-pid ProcessState records, which persist across calls in lazily created
 * collections. Each call bumps generation and stamps the records it claims, so later steps can
 * tell them apart. The pending list plus unstamped per-pid records with suitable importance form
 * the background list. Their PSS is fetched in one batch, and the share with importance 400 or
 * more is stored in backgroundMemory for getBackgroundMemory.
 */
package app.memory;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.os.RemoteException;
import android.util.ArrayMap;
import android.util.SparseArray;

import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.systemmanager.common.HwServiceManagerCommon;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import app.log.HwLog2;

import kotlin.LazyKt;
import kotlin.Lazy;

public final class RunningState {

    /**
     * Holds the PSS total in bytes from the last refresh. It stays at its previous value when the
     * PSS batch comes back null or with the wrong length.
     */
    public final AtomicLong backgroundMemory = new AtomicLong();

    /**
     * Maps uid to a map from process name to ProcessState, one state per service-hosting process;
     * entries persist across refreshes.
     */
    public final Lazy uidProcesses = LazyKt.lazy(UidMapFactory.INSTANCE);
    /**
     * Maps pid to the service ProcessState running in it, kept in step with ProcessState.pid when
     * a service's pid changes.
     */
    public final Lazy servicePids = LazyKt.lazy(ServicePidMapFactory.INSTANCE);
    /**
     * Can't-save-state processes are added here once each, guarded by a contains check.
     */
    public final Lazy cantSaveStateProcesses = LazyKt.lazy(CantSaveListFactory.INSTANCE);
    /**
     * Maps pid to the ProcessState of running processes that have no service state; pids no longer
     * running are pruned on each refresh.
     */
    public final Lazy pidProcesses = LazyKt.lazy(PidMapFactory.INSTANCE);
    /**
     * Its contents are copied to the head of the background list on every refresh.
     */
    public final Lazy pendingProcesses = LazyKt.lazy(PendingListFactory.INSTANCE);

    public final Lazy backgroundProcesses = LazyKt.lazy(BackgroundListFactory.INSTANCE);

    /**
     * Incremented at the start of each refresh; a ProcessState whose generation equals it was
     * claimed by a service or can't-save step in the current pass.
     */
    public int generation;

    /**
     * The unchecked cast relies on the list holding only ProcessState entries; the first call
     * creates the list.
     */
    public final ArrayList<ProcessState> getBackgroundProcesses() {
        return (ArrayList<ProcessState>) ((ArrayList<?>) backgroundProcesses.getValue());
    }

    public final long getBackgroundMemory() {
        return backgroundMemory.get();
    }

    /**
     * Returns true when the process flags include FLAG_CANT_SAVE_STATE. Otherwise it returns true
     * only for a non-persistent process whose importance lies in [100, IMPORTANCE_CANT_SAVE_STATE)
     * and whose importanceReasonCode is 0.
     */
    public static boolean isCantSaveState(ActivityManager.RunningAppProcessInfo runningProcess) {
        int flagCantSaveState = HwServiceManagerCommon.getRunningAppProcessInfoFlag(runningProcess);
        if ((flagCantSaveState & ActivityManagerEx.RunningAppProcessInfoEx.FLAG_CANT_SAVE_STATE) != 0) {
            return true;
        }

        boolean isPersistent = (flagCantSaveState & ActivityManagerEx.RunningAppProcessInfoEx.FLAG_PERSISTENT) != 0;
        boolean processImportAbove100 = runningProcess.importance >= 100;
        boolean processImportBelowCantSave = runningProcess.importance < ActivityManagerEx.RunningAppProcessInfoEx.IMPORTANCE_CANT_SAVE_STATE;
        boolean processImportReasonCodeNotSet = runningProcess.importanceReasonCode == 0;

        return !isPersistent && processImportAbove100 && processImportBelowCantSave && processImportReasonCodeNotSet;
    }

    /**
     * Per-process record that survives refreshes: pid, the generation that last claimed it, PSS in
     * bytes, and the latest process info.
     */
    public static final class ProcessState {

        public SparseArray<ProcessState> childStates = new SparseArray<>();

        public int pid;
        public int generation;
        public long pss;
        public RunningAppProcessInfo processInfo;

        public final int getGeneration() {
            return generation;
        }

        public final int getPid() {
            return pid;
        }

        public final RunningAppProcessInfo getProcessInfo() {
            return processInfo;
        }

        public final long getPss() {
            return pss;
        }

        // The reported PSS is in kilobytes.
        public final void setPss(long pss) {
            // For example, a reported 2048 is stored as 2,097,152.
            this.pss = pss * 1024;
        }
    }

    /**
     * Per-refresh view of a running process: hasService is set if any counted service runs in it,
     * and foreground is set if any of them is foreground.
     */
    public static final class ProcessEntry {
        public RunningAppProcessInfo processInfo;
        public boolean hasService;
        public boolean foreground;

        public ProcessEntry(RunningAppProcessInfo processInfo) {
            this.processInfo = processInfo;
        }
    }

    public final void refreshProcesses(ActivityManager activityManager) {
        // Bumping the counter first makes every stamp left by an earlier call compare unequal, so
        // stale records are not treated as claimed.
        int generation = this.generation + 1;
        this.generation = generation;
        Iterable filteredServices;
        // Only up to 100 running services are returned, so services beyond that count are not
        // considered.
        List<ActivityManager.RunningServiceInfo> runningServiceInfos = activityManager.getRunningServices(100);
        if (runningServiceInfos != null) {
            ArrayList filteredServiceList = new ArrayList();
            Iterable services = runningServiceInfos;
            Iterator iterator = services.iterator();
            while (iterator.hasNext()) {
                Object element = iterator.next();
                ActivityManager.RunningServiceInfo service = (ActivityManager.RunningServiceInfo) element;
                // Services that are neither started nor have a client label are dropped, as are
                // those running in a persistent process.
                boolean isSystemProcess = !service.started && service.clientLabel == 0;
                boolean isPersistentProcess = (service.flags & ActivityManager.RunningServiceInfo.FLAG_PERSISTENT_PROCESS) != 0;
                if (!(isSystemProcess || isPersistentProcess)) {
                    filteredServiceList.add(element);
                }
            }

            filteredServices = filteredServiceList;
        } else {
            // A null service list is treated as empty, and likewise a null process list below.
            filteredServices = kotlin.collections.CollectionsKt.emptyList();

        }
        Iterable<ActivityManager.RunningServiceInfo> services = filteredServices;
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes == null) {
            processes = (List) kotlin.collections.CollectionsKt.emptyList();
        }
        // Rebuilt on every call and keyed by pid; later steps use it to test whether a process is
        // still running.
        SparseArray<ProcessEntry> runningProcesses = new SparseArray<>(processes.size());
        for (int i = 0; i < processes.size(); i++) {
            int pid = processes.get(i).pid;
            RunningAppProcessInfo proc = processes.get(i);
            ProcessEntry newEntry = new ProcessEntry(proc);
            runningProcesses.put(pid, newEntry);
        }
        // Restarting services have no live process and are skipped. A pid of 0 or less has no
        // entry to flag.
        for (ActivityManager.RunningServiceInfo si : services) {
            if (si.restarting != 0) {
                continue;
            }
            if (si.pid > 0) {
                ProcessEntry busyEntry = runningProcesses.get(si.pid);
                if (busyEntry != null) {
                    busyEntry.hasService = true;
                    // When a process hosts several services, foreground is set if any of them is
                    // foreground.
                    busyEntry.foreground |= si.foreground;
                }
            }
        }
        for (ActivityManager.RunningServiceInfo si : services) {
            // Skip services whose process is only kept alive by another busy process.
            boolean busy = false;
            // For example, a non-foreground service process with importance 200 whose
            // importanceReasonPid hosts a service is skipped. The same applies when that other
            // process cannot save state.
            if (si.restarting == 0 && si.pid > 0) {
                ProcessEntry entry = runningProcesses.get(si.pid);
                if (entry != null && !entry.foreground && entry.processInfo.importance < 300) {
                    ProcessEntry otherEntry = runningProcesses.get(entry.processInfo.importanceReasonPid);
                    if (otherEntry != null && (otherEntry.hasService || isCantSaveState(otherEntry.processInfo))) {
                        busy = true;
                    }
                }
            }
            if (busy) {
                continue;
            }
            // The state is found or created under uid first, then under process name, so two uids
            // with the same process name get separate states.
            SparseArray<ArrayMap<String, ProcessState>> uids = (SparseArray<ArrayMap<String, ProcessState>>) uidProcesses.getValue();
            int curUid = si.uid;
            ArrayMap<String, ProcessState> arrayMap = uids.get(curUid);
            if (arrayMap == null) {
                arrayMap = new ArrayMap<>();
                uids.put(curUid, arrayMap);
            }
            ProcessState perService = arrayMap.get(si.process);
            if (perService == null) {
                perService = new ProcessState();
                arrayMap.put(si.process, perService);
            }
            // Several services in one process share one state, and only the first of them in this
            // pass updates it.
            if (perService.generation == this.generation) continue;
            perService.generation = this.generation;
            // A restarting service reaches this point with pid 0, which detaches its state from
            // servicePids.
            int firstPid = si.restarting == 0 ? si.pid : 0;
            // Keeps servicePids matching the state's pid. For example, if the process moved from
            // pid 1200 to 1350, key 1200 is removed and 1350 is mapped to this state.
            if (firstPid != perService.pid) {
                if (perService.pid != 0) {
                    ((SparseArray) servicePids.getValue()).remove(perService.pid);
                }
                if (firstPid != 0) {
                    ((SparseArray) servicePids.getValue()).put(firstPid, perService);
                }
                perService.pid = firstPid;
            }
            perService.childStates.clear();
        }
        // Each running process takes its service state when its pid is mapped in servicePids.
        // Otherwise it takes a per-pid state, created on first sight. Only per-pid states can
        // enter the background list.
        for (RunningAppProcessInfo proc : processes) {
            ProcessState ps = (ProcessState) ((SparseArray) servicePids.getValue()).get(proc.pid);
            if (ps == null) {
                ps = (ProcessState) ((SparseArray) pidProcesses.getValue()).get(proc.pid);
                if (ps == null) {
                    ps = new ProcessState();
                    ps.pid = proc.pid;
                    ((SparseArray) pidProcesses.getValue()).put(proc.pid, ps);
                }
                ps.childStates.clear();
            }
            // Stamping a can't-save process with the current generation keeps it out of the
            // background list built below.
            if (isCantSaveState(proc)) {
                if (!((ArrayList) cantSaveStateProcesses.getValue()).contains(ps)) {
                    ((ArrayList) cantSaveStateProcesses.getValue()).add(ps);
                }
                ps.generation = this.generation;
            }
            ps.processInfo = proc;
        }

        // The list is rebuilt on every call, starting with the pending processes.
        getBackgroundProcesses().clear();
        getBackgroundProcesses().addAll((ArrayList) pendingProcesses.getValue());
        SparseArray<ProcessState> processStateSparseArray = ((SparseArray) pidProcesses.getValue());
        for (int i = 0; i < processStateSparseArray.size(); i++) {
            // A pid missing from this call's process list is removed. Stepping i back makes the
            // loop revisit the slot that the removal shifted down.
            if (runningProcesses.get(processStateSparseArray.keyAt(i)) == null) {
                processStateSparseArray.removeAt(i);
                i--;
                continue;
            }
            ProcessState ps = processStateSparseArray.valueAt(i);
            // Unstamped states enter the list only when importance is 400 or more, or 200 or less.
            // For example, importance 300 is left out, while 100 and 400 are added.
            if (ps.generation != this.generation) {
                int processImportance;
                if (ps.getProcessInfo() != null) {
                    processImportance = ps.getProcessInfo().importance;
                } else {
                    processImportance = -1;
                }
                if (processImportance >= 400 || processImportance <= 200) {
                    getBackgroundProcesses().add(ps);
                }
            }
        }
        String logText;
        long countPss = 0;
        try {
            final int pidCount = getBackgroundProcesses().size();
            // The pids are collected in list order, so pss[index] in the loop below belongs to the
            // state at the same position.
            int[] runningPids = new int[pidCount];
            for (int i = 0; i < pidCount; i++) {
                runningPids[i] = getBackgroundProcesses().get(i).getPid();
            }
            long[] pss = ActivityManagerEx.getProcessPss(runningPids);
            // A null result or one with the wrong length is only logged, and backgroundMemory
            // keeps its previous value.
            if (pss != null && pss.length == pidCount) {
                int index = 0;

                for (Iterator<ProcessState> iterator = getBackgroundProcesses().iterator(); iterator.hasNext(); index = index + 1) {
                    Object element = iterator.next();
                    ProcessState ps = (ProcessState) element;
                    ps.setPss(pss[index]);

                    int processImportance;
                    if (ps.getProcessInfo() != null) {
                        processImportance = ps.getProcessInfo().importance;
                    } else {
                        processImportance = -1;
                    }

                    // Entries of importance 200 or less get their PSS set but are not summed. The
                    // generation test also filters the pending entries, which skipped the earlier
                    // check.
                    if (ps.getGeneration() != this.generation && processImportance >= 400) {
                        countPss += ps.getPss();
                    }
                }
                backgroundMemory.set(countPss);
                return;
            }
            HwLog2.debugLog("RunningState", "updateBackgroundProcessMemory but pss size is not matched: size " + (pss != null ? pss.length : null));
            return;
        } catch (RemoteException e) {
            logText = "updateBackgroundProcessMemory but it occurs remote exception!";
        } catch (Exception e) {
            logText = "updateBackgroundProcessMemory but it occurs unknown exception!";
        }

        HwLog2.debugLog("RunningState", logText);
        backgroundMemory.set(countPss);
    }

}
