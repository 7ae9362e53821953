/*
 * Estimates battery health as a 1..100 value from charge-cycle counts and publishes it to the
 * system setting StatusOfBatteryHealth. The constructor loads a piecewise cycle-to-health table
 * and runs onBootCheck. onBootCheck reads the battery serial numbers, restores each battery's
 * stored history (health, cycle, reporting method) from the DOBH preferences keyed by serial, and
 * picks a showMethod key. Each updateDobh call reads the current cycles, evaluates the table and
 * passes that value to the ShowMethod registered under showMethod. That method reconciles the
 * value with the stored history, persists changes and returns the number that is written. Foldable
 * devices track a main and an aux battery.
 */
package com.hihonor.ralsano;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.hihonor.android.fsm.HwFoldScreenManagerEx;

import java.util.ArrayList;
import java.util.HashMap;

public final class BatteryHealthManager {
    /**
     * Cycles per one-point health drop, used by showCycleIncrement. Every lookupPiecewise call
     * overwrites it with the matching row's reduceRate, or with 30 when no row matches. On a
     * foldable update it therefore ends up holding the rate of the aux battery's row, because that
     * lookup runs second.
     */
    public static int dobhReduceRate = 3;
    /**
     * Built during class initialization, so the table load and the boot check in the constructor
     * run the first time the class is used; getInstance returns this object.
     */
    public static BatteryHealthManager instance = new BatteryHealthManager();
    /**
     * Read once in the constructor; when true, every path handles both mainBatteryInfo and
     * auxBatteryInfo.
     */
    public boolean foldable = false;
    /**
     * Latch set by checkCycleUpdated once the raw Battery_SN contains the OEM serial(s), and never
     * reset here. showDelayCycle reports nothing while it is false.
     */
    public boolean cycleUpdated = false;
    /**
     * Per-battery table values from the latest successful updateDobh. The foldable branches of the
     * show methods persist these values rather than the averaged one.
     */
    public int mainDobh = -1;
    public int auxDobh = -1;
    /**
     * Last value written to the setting: a show method's result, or -2 when the table is invalid,
     * which lets updateDobh skip rewriting -2.
     */
    public int dobh = -1;
    /**
     * Rows in table order; lookupPiecewise uses the first row that fits. tableValid becomes true
     * only if at least one row parsed and no row was malformed.
     */
    public ArrayList<PiecewiseItem> piecewiseTable = new ArrayList<>();
    public boolean tableValid = false;
    public BatteryInfo mainBatteryInfo = new BatteryInfo();
    public BatteryInfo auxBatteryInfo = new BatteryInfo();
    /**
     * Replaced by onBootCheck with the stored BOOT_RECORD value, or with the literal FirstTime on
     * first boot; updateDobh tests for that literal by reference.
     */
    public String bootRecord = "NotFirstTime";
    /**
     * Key into showMethods chosen by onBootCheck; while it is empty or unknown, updateDobh
     * evaluates but writes nothing.
     */
    public String showMethod = "";
    /**
     * Maps the four method names, which are also the strings stored in BatteryInfo.showMethod, to
     * their implementations.
     */
    public HashMap<String, ShowMethod> showMethods = new HashMap<>(4);
    /**
     * Latest accepted cycle counts from readCycle. A failed or out-of-range read keeps the
     * previous value, so the initial 0 stays until a good read.
     */
    public int mainBatteryCycle = 0;
    public int auxBatteryCycle = 0;
    /**
     * Reports the freshly evaluated value at once, clamped to 1..100. The stored history moves to
     * the new value only when the value rose or dropped by at most one point; a larger drop is
     * logged and not stored. Missing or unparsable history yields 100.
     */
    public ShowMethod showImmediately = new ShowMethod() {
        @Override
        public final int computeDobh(int evaluateDobh) {
            Log.i("BatteryHealthManager", "showMethodImmediately");
            int histDobh;
            if (!foldable) {
                if (!mainBatteryInfo.haveBattInfo) {
                    Log.i("BatteryHealthManager", new StringBuilder("mMainBatteryInfo.mHaveBattInfo = ").
                            append(mainBatteryInfo.haveBattInfo).toString());
                    return 100;
                }
                int mainHistDobh = mainBatteryInfo.getDobh();
                if (mainHistDobh < 0) {
                    Log.i("BatteryHealthManager", new StringBuilder("histDobh = ").
                            append(mainHistDobh).append(" is invalid.").toString());
                    return 100;
                }
                histDobh = mainHistDobh;
                // Example: hist 90 and evaluated 89 give a difference of 1, so 89 and the current
                // cycle are stored. Evaluated 87 gives 3, so nothing is stored, but 87 is still
                // returned below.
                if (histDobh - evaluateDobh <= 1) {
                    if (mainHistDobh != evaluateDobh) {
                        // updateDobhCycle keeps the stored method, so haveBattInfo stays true and
                        // saveToPrefs writes the record.
                        BatteryInfo.updateDobhCycle(mainBatteryInfo, evaluateDobh, mainBatteryCycle);
                        BatteryInfo.saveToPrefs(mainBatteryInfo);
                    }
                } else {
                    Log.i("BatteryHealthManager",
                            "Thi Scenes is not exist, need to check. histDobh: " + histDobh + ", dobh: " + evaluateDobh);
                }
            } else if (!mainBatteryInfo.haveBattInfo || !auxBatteryInfo.haveBattInfo) {
                Log.i("BatteryHealthManager", new StringBuilder("mMainBatteryInfo.mHaveBattInfo = ").
                        append(mainBatteryInfo.haveBattInfo).append(" mAuxBatteryInfo.mHaveBattInfo = ").
                        append(auxBatteryInfo.haveBattInfo).toString());
                return 100;
            } else {
                int mainHistDobh = mainBatteryInfo.getDobh();
                int auxHistDobh = auxBatteryInfo.getDobh();
                if (mainHistDobh < 0 || auxHistDobh < 0) {
                    Log.i("BatteryHealthManager", new StringBuilder("histMainDobh = ").
                            append(mainHistDobh).append(" or histAuxDobh = ").append(auxHistDobh).
                            append(" is invalid.").toString());
                    return 100;
                }
                // Both operands are int, so the division truncates before Math.ceil sees it: 90
                // and 87 give 177 / 2 = 88.
                histDobh = (int) Math.ceil((mainHistDobh + auxHistDobh) / 2);
                if (histDobh - evaluateDobh <= 1) {
                    if (histDobh != evaluateDobh) {
                        // Each battery stores its own table value (mainDobh, auxDobh from
                        // updateDobh) and its own cycle, not the average.
                        BatteryInfo.updateDobhCycle(mainBatteryInfo, mainDobh, mainBatteryCycle);
                        BatteryInfo.saveToPrefs(mainBatteryInfo);
                        BatteryInfo.updateDobhCycle(auxBatteryInfo, auxDobh, auxBatteryCycle);
                        BatteryInfo.saveToPrefs(auxBatteryInfo);
                    }
                } else {
                    Log.i("BatteryHealthManager",
                            "Thi Scenes is not exist, need to check. histDobh: " + histDobh + ", dobh: " + evaluateDobh);
                }
            }
            Log.i("BatteryHealthManager", new StringBuilder("mMainBatteryCycle: ").
                    append(mainBatteryCycle).append(", histDobh: ").append(histDobh).
                    append(", dobh: ").append(evaluateDobh).toString());
            // Once history is present, the result is the evaluated value clamped to 1..100,
            // whether or not it was stored.
            if (evaluateDobh > 100) {
                return 100;
            }
            return evaluateDobh < 1 ? 1 : evaluateDobh;
        }
    };
    /**
     * Used after a battery is seen as new. It returns -1 until the history parses, cycleUpdated is
     * set and at least 3 cycles are counted (on both batteries when foldable). It then marks the
     * record ShowWithCycleIncrement and stores the new value if it differs. It reruns onBootCheck,
     * which now selects ShowWithCycleIncrement for later updates, and returns the evaluated value
     * clamped to 1..100.
     */
    public ShowMethod showDelayCycle = new ShowMethod() {
        @Override
        public final int computeDobh(int evaluateDobh) {
            int histCycle;
            StringBuilder logBuilder;
            Log.i("BatteryHealthManager", "showMethodDelayCycle");
            int histDobh;
            if (!foldable) {
                if (!mainBatteryInfo.haveBattInfo) {
                    Log.i("BatteryHealthManager", new StringBuilder("mMainBatteryInfo.mHaveBattInfo = ").
                            append(mainBatteryInfo.haveBattInfo).toString());
                    return -1;
                }
                int mainHistCycle = mainBatteryInfo.getCycle();
                if (mainHistCycle < 0) {
                    Log.i("BatteryHealthManager", new StringBuilder("histCycle = ").
                            append(mainHistCycle).append(" is invalid.").toString());
                    return -1;
                } else if (!cycleUpdated) {
                    Log.i("BatteryHealthManager", "1. New battery Cycle is not Updated.");
                    return -1;
                } else if (mainBatteryCycle < 3) {
                    Log.i("BatteryHealthManager",
                            new StringBuilder("mMainBatteryCycle: ").append(mainBatteryCycle).append(" < ").append(3).toString());
                    return -1;
                } else {
                    histDobh = mainBatteryInfo.getDobh();
                    if (histDobh < 0) {
                        Log.i("BatteryHealthManager", new StringBuilder("histDobh = ").
                                append(histDobh).append(" is invalid.").toString());
                        return -1;
                    }
                    // Marking first means the onBootCheck rerun below reads ShowWithCycleIncrement
                    // from the in-memory record and sets showMethod to it. loadFromPrefs skips
                    // reloading because haveBattInfo is already true.
                    BatteryInfo.markIncrement(mainBatteryInfo);
                    BatteryInfo.saveToPrefs(mainBatteryInfo);
                    // updateWithMethod writes the same method name again, so the record stays in
                    // the state markIncrement set.
                    if (histDobh != evaluateDobh) {
                        BatteryInfo.updateWithMethod(mainBatteryInfo, evaluateDobh, mainBatteryCycle,
                                "ShowWithCycleIncrement");
                        BatteryInfo.saveToPrefs(mainBatteryInfo);
                    }
                    // Also rereads the serial numbers; BOOT_RECORD is already stored, so this call
                    // takes the later-boot path.
                    onBootCheck();
                    histCycle = mainHistCycle;
                    logBuilder = new StringBuilder("mMainBatteryCycle: ");
                }
            } else if (!mainBatteryInfo.haveBattInfo || !auxBatteryInfo.haveBattInfo) {
                Log.i("BatteryHealthManager", new StringBuilder("mMainBatteryInfo.mHaveBattInfo = ").
                        append(mainBatteryInfo.haveBattInfo).append(" mAuxBatteryInfo.mHaveBattInfo = ").
                        append(auxBatteryInfo.haveBattInfo).toString());
                return -1;
            } else {
                int mainHistCycle = mainBatteryInfo.getCycle();
                if (mainHistCycle < 0) {
                    Log.i("BatteryHealthManager", new StringBuilder("histCycle = ").
                            append(mainHistCycle).append(" is invalid.").toString());
                    return -1;
                } else if (!cycleUpdated) {
                    Log.i("BatteryHealthManager", "2. New battery Cycle is not Updated.");
                    return -1;
                } else if (mainBatteryCycle < 3 || auxBatteryCycle < 3) {
                    Log.i("BatteryHealthManager",
                            new StringBuilder("mMainBatteryCycle: ").append(mainBatteryCycle).
                                    append(" or mMainBatteryCycle: ").append(mainBatteryCycle).
                                    append(" < ").append(3).toString());
                    return -1;
                } else {
                    int mainHistDobh = mainBatteryInfo.getDobh();
                    int auxHistDobh = auxBatteryInfo.getDobh();
                    if (mainHistDobh < 0 || auxHistDobh < 0) {
                        Log.i("BatteryHealthManager", new StringBuilder("histMainDobh = ").
                                append(mainHistDobh).append(" or histAuxDobh = ").append(auxHistDobh).
                                append(" is invalid.").toString());
                        return -1;
                    }
                    // Same truncating average as in showImmediately.
                    int meanHistDobh = (int) Math.ceil((mainHistDobh + auxHistDobh) / 2);
                    BatteryInfo.markIncrement(mainBatteryInfo);
                    BatteryInfo.saveToPrefs(mainBatteryInfo);
                    BatteryInfo.markIncrement(auxBatteryInfo);
                    BatteryInfo.saveToPrefs(auxBatteryInfo);
                    // Here the record keeps the method just marked, and each battery stores its
                    // own table value rather than the average.
                    if (meanHistDobh != evaluateDobh) {
                        BatteryInfo.updateDobhCycle(mainBatteryInfo, mainDobh, mainBatteryCycle);
                        BatteryInfo.saveToPrefs(mainBatteryInfo);
                        BatteryInfo.updateDobhCycle(auxBatteryInfo, auxDobh, auxBatteryCycle);
                        BatteryInfo.saveToPrefs(auxBatteryInfo);
                    }
                    onBootCheck();
                    histCycle = mainHistCycle;
                    histDobh = meanHistDobh;
                    logBuilder = new StringBuilder("mMainBatteryCycle: ");
                }
            }
            Log.i("BatteryHealthManager", logBuilder.
                    append(mainBatteryCycle).append(", histCycle: ").append(histCycle).
                    append(", histDobh: ").append(histDobh).append(", dobh: ").
                    append(evaluateDobh).toString());
            if (evaluateDobh > 100) {
                return 100;
            }
            return evaluateDobh < 1 ? 1 : evaluateDobh;
        }
    };
    /**
     * Steady-state method. If the evaluated value is no more than one point below the stored one,
     * or above it, the value is stored and returned. For a larger drop, the reported value falls
     * one point per dobhReduceRate cycles since the stored cycle, but never below the evaluated
     * value. The stored record jumps to the evaluated value only once enough cycles have passed to
     * cover the whole drop. Missing or unparsable history gives -1.
     */
    public ShowMethod showCycleIncrement = new ShowMethod() {
        @Override
        public final int computeDobh(int evaluateDobh) {
            int histDobh;
            int newDobh;
            Log.i("BatteryHealthManager", "showMethodCycleIncrement");
            if (!foldable) {
                if (!mainBatteryInfo.haveBattInfo) {
                    Log.i("BatteryHealthManager", new StringBuilder("mMainBatteryInfo.mHaveBattInfo = ").
                            append(mainBatteryInfo.haveBattInfo).toString());
                    return -1;
                }
                int mainHistDobh = mainBatteryInfo.getDobh();
                if (mainHistDobh < 0) {
                    Log.i("BatteryHealthManager", new StringBuilder("histDobh = ").append(mainHistDobh).
                            append(" is invalid.").toString());
                    return -1;
                } else if (mainHistDobh - evaluateDobh <= 1) {
                    if (mainHistDobh != evaluateDobh) {
                        BatteryInfo.updateDobhCycle(mainBatteryInfo, evaluateDobh, mainBatteryCycle);
                        BatteryInfo.saveToPrefs(mainBatteryInfo);
                    }
                    Log.i("BatteryHealthManager", new StringBuilder("mMainBatteryCycle: ").
                            append(mainBatteryCycle).append(", , histDobh: ").append(mainHistDobh).toString());
                    // Returned without the 1..100 clamp; updateDobh only passes values it has
                    // already checked to be in that range.
                    return evaluateDobh;
                } else {
                    int histCycle = mainBatteryInfo.getCycle();
                    if (histCycle < 0) {
                        Log.i("BatteryHealthManager", new StringBuilder("histCycle = ").
                                append(histCycle).append(" is invalid.").toString());
                        return -1;
                    }
                    // The record is stored once the cycles since histCycle cover the whole drop.
                    // Example: hist 95 at cycle 300, rate 30 and evaluated 90 need 30 * 5 + 300 =
                    // 450 cycles, so nothing is stored at cycle 390.
                    if ((dobhReduceRate * (mainHistDobh - evaluateDobh)) + histCycle <= mainBatteryCycle) {
                        BatteryInfo.updateDobhCycle(mainBatteryInfo, evaluateDobh, mainBatteryCycle);
                        BatteryInfo.saveToPrefs(mainBatteryInfo);
                    }
                    // histDobh and histCycle were read before the store above, so the decay below
                    // is still measured from the old record, even in the call that stores.
                    histDobh = mainHistDobh;
                    // Raising the shared count to histCycle keeps the cycle difference from going
                    // negative. A negative difference would push newDobh above histDobh.
                    if (mainBatteryCycle < histCycle) {
                        Log.i("BatteryHealthManager",
                                new StringBuilder("mMainBatteryCycle = ").append(mainBatteryCycle).
                                        append(" < histCycle = ").append(histCycle).toString());
                        mainBatteryCycle = histCycle;
                    }
                    try {
                        // Continuing the example: at cycle 390 the result is 95 - 90 / 30 = 92; at
                        // cycle 450 the store happens and 95 - 150 / 30 = 90. A reduceRate of zero
                        // from the table makes the division throw ArithmeticException, which the
                        // catch turns into histDobh.
                        newDobh = histDobh - ((mainBatteryCycle - histCycle) / dobhReduceRate);
                    } catch (Exception e) {
                        Log.i("BatteryHealthManager",
                                new StringBuilder("Calculate newDobh error; + info: DOBH_REDUCE_RATE: ").
                                        append(dobhReduceRate).toString());
                        newDobh = histDobh;
                    }
                    Log.i("BatteryHealthManager", new StringBuilder("mMainBatteryCycle: ").
                            append(mainBatteryCycle).append(", histCycle: ").append(histCycle).
                            append(", histDobh: ").append(histDobh).append(", dobh: ").
                            append(evaluateDobh).append(", newDobh: ").append(newDobh).toString());
                    if (newDobh > 100) {
                        newDobh = 100;
                    } else if (newDobh < 1) {
                        newDobh = 1;
                    }
                    // Returns the larger of the decayed and the evaluated value: at cycle 390 that
                    // is max(92, 90) = 92.
                    return newDobh > evaluateDobh ? newDobh : evaluateDobh;
                }
            } else if (!mainBatteryInfo.haveBattInfo || !auxBatteryInfo.haveBattInfo) {
                Log.i("BatteryHealthManager", new StringBuilder("mMainBatteryInfo.mHaveBattInfo = ").
                        append(mainBatteryInfo.haveBattInfo).append(" mAuxBatteryInfo.mHaveBattInfo = ").
                        append(auxBatteryInfo.haveBattInfo).toString());
                return -1;
            } else {
                int mainHistDobh = mainBatteryInfo.getDobh();
                int auxHistDobh = auxBatteryInfo.getDobh();
                if (mainHistDobh < 0 || auxHistDobh < 0) {
                    Log.i("BatteryHealthManager", new StringBuilder("histMainDobh = ").append(mainHistDobh).
                            append(" or histAuxDobh = ").append(auxHistDobh).append(" is invalid.").toString());
                    return -1;
                }
                // Truncating average of the two stored values. The steps below use it with the
                // main battery's stored cycle and mainBatteryCycle only.
                int meanHistDobh = (int) Math.ceil((mainHistDobh + auxHistDobh) / 2);
                if (meanHistDobh - evaluateDobh <= 1) {
                    if (meanHistDobh != evaluateDobh) {
                        BatteryInfo.updateDobhCycle(mainBatteryInfo, mainDobh, mainBatteryCycle);
                        BatteryInfo.saveToPrefs(mainBatteryInfo);
                        BatteryInfo.updateDobhCycle(auxBatteryInfo, auxDobh, auxBatteryCycle);
                        BatteryInfo.saveToPrefs(auxBatteryInfo);
                    }
                    return evaluateDobh;
                }
                int histCycle = mainBatteryInfo.getCycle();
                if (histCycle < 0) {
                    Log.i("BatteryHealthManager", new StringBuilder("histCycle = ").append(histCycle).
                            append(" is invalid.").toString());
                    return -1;
                }
                // Same threshold test as the single-battery branch, but storing writes each
                // battery's own table value and cycle.
                if ((dobhReduceRate * (meanHistDobh - evaluateDobh)) + histCycle <= mainBatteryCycle) {
                    BatteryInfo.updateDobhCycle(mainBatteryInfo, mainDobh, mainBatteryCycle);
                    BatteryInfo.saveToPrefs(mainBatteryInfo);
                    BatteryInfo.updateDobhCycle(auxBatteryInfo, auxDobh, auxBatteryCycle);
                    BatteryInfo.saveToPrefs(auxBatteryInfo);
                }
                if (mainBatteryCycle < histCycle) {
                    Log.i("BatteryHealthManager",
                            new StringBuilder("mMainBatteryCycle = ").append(mainBatteryCycle).
                                    append(" < histCycle = ").append(histCycle).toString());
                    mainBatteryCycle = histCycle;
                }
                int meanNewDobh = meanHistDobh;
                try {
                    // If the division throws, meanNewDobh keeps its initial value, meanHistDobh.
                    meanNewDobh = meanHistDobh - ((mainBatteryCycle - histCycle) / dobhReduceRate);
                } catch (Exception e) {
                    Log.i("BatteryHealthManager",
                            new StringBuilder("Calculate newDobh error; + info: DOBH_REDUCE_RATE: ").
                                    append(dobhReduceRate).toString());
                }
                Log.i("BatteryHealthManager", new StringBuilder("mMainBatteryCycle: ").
                        append(mainBatteryCycle).append(", histCycle: ").append(histCycle).
                        append(", histMainDobh: ").append(mainHistDobh).append(", histAuxDobh: ").
                        append(auxHistDobh).append(", histDobh: ").append(meanHistDobh).
                        append(", dobh: ").append(evaluateDobh).append(", newDobh: ").append(meanNewDobh).toString());
                if (meanNewDobh > 100) {
                    meanNewDobh = 100;
                } else if (meanNewDobh < 1) {
                    meanNewDobh = 1;
                }
                return meanNewDobh > evaluateDobh ? meanNewDobh : evaluateDobh;
            }
        }
    };
    /**
     * Chosen by onBootCheck when no health can be derived; it returns -1.
     */
    public EvaluatingMethod showEvaluating = new EvaluatingMethod();

    /**
     * Strategy given the evaluated health, which updateDobh has already checked to be 1..100.
     * updateDobh writes the returned number to the setting as it is, so -1 is published too.
     */
    public interface ShowMethod {
        int computeDobh(int evaluateDobh);
    }

    /**
     * Order matters here: foldable must be known before checkCycleUpdated, and the table must be
     * loaded before onBootCheck, which does nothing unless tableValid is set.
     */
    public BatteryHealthManager() {
        foldable = HwFoldScreenManagerEx.isFoldable();
        Log.i("BatteryHealthManager", new StringBuilder("BatteryHealthManager Create. Foldable: ").
                append(foldable).toString());
        checkCycleUpdated();
        showMethods.put("ShowImmediately", showImmediately);
        showMethods.put("ShowDelayCycle", showDelayCycle);
        showMethods.put("ShowWithCycleIncrement", showCycleIncrement);
        showMethods.put("ShowEvaluating", showEvaluating);
        tableValid = false;
        int i = 0;
        while (true) {
            // Rows are fetched by index 0, 1, ... until an empty string is returned. Each row
            // holds six comma-separated integers in the order cycleStart, cycleEnd, dobh, dobhEnd,
            // reduceRate, mode; the PiecewiseItem constructor takes mode before reduceRate.
            String findItem = RalsaNoImpl.getInstance().GetDobhStringTableItem("PiecewiseTable", i);
            Log.i("BatteryHealthManager", findItem);
            i++;
            if (!findItem.isEmpty()) {
                String[] splitReturn = findItem.split(",");
                if (splitReturn.length == 6) {
                    try {
                        int cycleStart = Integer.parseInt(splitReturn[0].trim());
                        int cycleEnd = Integer.parseInt(splitReturn[1].trim());
                        int dobh = Integer.parseInt(splitReturn[2].trim());
                        int dobhEnd = Integer.parseInt(splitReturn[3].trim());
                        int reduceRate = Integer.parseInt(splitReturn[4].trim());
                        int mode = Integer.parseInt(splitReturn[5].trim());
                        PiecewiseItem pwTableItem = new PiecewiseItem(cycleStart, cycleEnd, dobh, dobhEnd, mode, reduceRate);
                        piecewiseTable.add(pwTableItem);
                        Log.i("BatteryHealthManager",
                                i + ": " + cycleStart + ", " + cycleEnd + ", " + dobh + ", " + dobhEnd + ", " + mode + ", " + reduceRate);
                    } catch (NumberFormatException e) {
                        // One bad row discards the whole table, leaving tableValid false, so
                        // updateDobh reports -2.
                        piecewiseTable.clear();
                        Log.e("BatteryHealthManager",
                                "String Item is not valid int value." + splitReturn[0] + splitReturn[1] + splitReturn[2] + splitReturn[3] +
                                        splitReturn[4] + splitReturn[5]);
                        break;
                    }
                } else {
                    piecewiseTable.clear();
                    Log.e("BatteryHealthManager", "ItemList" + findItem + " length is valid. length = " + splitReturn.length);
                    break;
                }
            }
            // i has already been incremented, so after index 19 is read the loop stops, and at
            // most 20 rows are loaded.
            if (!findItem.isEmpty() && i < 20) {
                continue;
            }
            if (!piecewiseTable.isEmpty()) {
                tableValid = true;
            }
            break;
        }
        onBootCheck();
    }

    public static BatteryHealthManager getInstance() {
        return instance;
    }

    /**
     * Publishes the value to Settings.System; a failed write is only logged.
     */
    public static void writeStatus(int value, Context context) {
        if (Settings.System.putInt(context.getContentResolver(), "StatusOfBatteryHealth", value)) {
            Log.i("BatteryHealthManager", "Success Write StatusOfBatteryHealth: " + value);
        } else {
            Log.e("BatteryHealthManager", "Error Write StatusOfBatteryHealth: " + value);
        }
    }

    public enum BatteryType {
        MAIN,
        AUX
    }

    /**
     * Reads the named power state into mainBatteryCycle or auxBatteryCycle. An empty, non-numeric
     * or out-of-range value leaves the field unchanged, so callers see the previous count. For
     * example, 4999 is accepted, while 5000 is logged and dropped.
     */
    public final void readCycle(BatteryType bt) {
        String cycle = "";
        int intCycle = -1;
        if (bt.equals(BatteryType.MAIN)) {
            cycle = RalsaNoImpl.getInstance().getPowerState("main_batt_cycle");
            if (cycle.equals("")) {
                Log.i("BatteryHealthManager", "main_batt_cycle get error.");
                return;
            }
            Log.i("BatteryHealthManager",
                    new StringBuilder("MainBattCycle: ").append(cycle).append(" L:").append(cycle.length()).toString());
            try {
                intCycle = Integer.parseInt(cycle.trim());
            } catch (NumberFormatException e) {
                Log.e("BatteryHealthManager", "Error Format Cycle Value: " + cycle);
                return;
            }
            if (intCycle >= 0 && 5000 > intCycle) {
                mainBatteryCycle = intCycle;
            } else {
                Log.e("BatteryHealthManager", new StringBuilder("Cycle Gap is too Large: Old=").append(mainBatteryCycle).append("New=").append(intCycle).toString());
            }
        } else if (bt.equals(BatteryType.AUX)) {
            cycle = RalsaNoImpl.getInstance().getPowerState("aux_batt_cycle");
            if (cycle.equals("")) {
                Log.i("BatteryHealthManager", "aux_batt_cycle get error.");
                return;
            }
            Log.i("BatteryHealthManager",
                    new StringBuilder("AuxBattCycle: ").append(cycle).append(" L:").append(cycle.length()).toString());
            try {
                intCycle = Integer.parseInt(cycle.trim());
            } catch (NumberFormatException e) {
                Log.e("BatteryHealthManager", "Error Format Cycle Value: " + cycle);
                return;
            }
            if (intCycle >= 0 && 5000 > intCycle) {
                auxBatteryCycle = intCycle;
            } else {
                Log.e("BatteryHealthManager", new StringBuilder("Cycle Gap is too Large: Old=").append(auxBatteryCycle).append("New=").append(intCycle).toString());
            }
        }
        Log.i("BatteryHealthManager", "intCycle: " + intCycle);
    }

    /**
     * History for one battery, kept as strings and persisted in the DOBH preferences under its
     * serial number as dobh,cycle,showMethod. After a load or update, haveBattInfo mirrors whether
     * showMethod is non-empty. batteryChanged is set by onBootCheck for a battery without a stored
     * record and cleared by updateDobh after one pass.
     */
    public static final class BatteryInfo {
        public boolean batteryChanged = false;
        public String cycle = "";
        public String dobh = "";
        public boolean haveBattInfo = false;
        public String serialNumber = "";
        public String showMethod = "";

        public static void loadFromPrefs(BatteryInfo bi) {
            // A record loads only once and only when it has a serial number. A stored entry that
            // does not split into exactly three fields leaves every field as it was.
            if (!bi.haveBattInfo && !bi.serialNumber.isEmpty()) {
                String batteryInfo = RalsaNoImpl.getInstance().GetSharePreferenceStringItem("DOBH", bi.serialNumber);
                Log.i("BatteryHealthManager", batteryInfo);
                if (!batteryInfo.isEmpty()) {
                    // stored as "dobh,cycle,showMethod"
                    String[] splitReturn = batteryInfo.split(",");
                    if (splitReturn.length == 3) {
                        bi.dobh = splitReturn[0];
                        bi.cycle = splitReturn[1];
                        bi.showMethod = splitReturn[2];
                        if (!bi.showMethod.isEmpty()) {
                            bi.haveBattInfo = true;
                        } else {
                            bi.haveBattInfo = false;
                        }
                    }
                }
                Log.i("BatteryHealthManager",
                        new StringBuilder("SN: ").append(bi.serialNumber).append(", mCycle: ").append(bi.cycle).append(", mDobh: ").
                                append(bi.dobh).append(", mShowMethod: ").append(bi.showMethod).append(", mHaveBattInfo: ").
                                append(bi.haveBattInfo).toString());
            }
        }

        /**
         * Without haveBattInfo nothing is written, so a record whose method is empty is never
         * persisted.
         */
        public static void saveToPrefs(BatteryInfo bi) {
            if (bi.haveBattInfo) {
                RalsaNoImpl.getInstance().SetSharePreferenceStringItem("DOBH", bi.serialNumber, bi.dobh + "," + bi.cycle + "," + bi.showMethod);
            }
        }

        /**
         * Clamps health to 1..100 and cycle to 0..5000 before storing them as strings; an empty
         * serial leaves the record untouched.
         */
        public static void updateWithMethod(BatteryInfo bi, int dobh, int cycle, String method) {
            if (bi.serialNumber.isEmpty()) {
                Log.i("BatteryHealthManager", new StringBuilder("updateInfo: ").append(bi.serialNumber).append(", ").append(bi.dobh).
                        append(", ").append(bi.cycle).append(", ").append(bi.showMethod).toString());
                return;
            }
            if (dobh > 100) {
                bi.dobh = String.valueOf(100);
            } else if (dobh < 1) {
                bi.dobh = String.valueOf(1);
            } else {
                bi.dobh = String.valueOf(dobh);
            }
            if (cycle > 5000) {
                bi.cycle = String.valueOf(5000);
            } else if (cycle < 0) {
                bi.cycle = String.valueOf(0);
            } else {
                bi.cycle = String.valueOf(cycle);
            }
            bi.showMethod = method;
            if (!bi.showMethod.isEmpty()) {
                bi.haveBattInfo = true;
            } else {
                bi.haveBattInfo = false;
            }
            Log.i("BatteryHealthManager", new StringBuilder("updateInfo: ").append(bi.serialNumber).append(", ").append(bi.dobh).
                    append(", ").append(bi.cycle).append(", ").append(bi.showMethod).toString());
        }

        /**
         * Same clamping as updateWithMethod, but the current showMethod is kept.
         */
        public static void updateDobhCycle(BatteryInfo bi, int dobh, int cycle) {
            if (bi.serialNumber.isEmpty()) {
                Log.i("BatteryHealthManager", new StringBuilder("updateInfo: ").append(bi.serialNumber).append(", ").append(bi.dobh).
                        append(", ").append(bi.cycle).append(", ").append(bi.showMethod).toString());
                return;
            }
            if (dobh > 100) {
                bi.dobh = String.valueOf(100);
            } else if (dobh < 1) {
                bi.dobh = String.valueOf(1);
            } else {
                bi.dobh = String.valueOf(dobh);
            }
            if (cycle > 5000) {
                bi.cycle = String.valueOf(5000);
            } else if (cycle < 0) {
                bi.cycle = String.valueOf(0);
            } else {
                bi.cycle = String.valueOf(cycle);
            }
            if (!bi.showMethod.isEmpty()) {
                bi.haveBattInfo = true;
            } else {
                bi.haveBattInfo = false;
            }
        }

        /**
         * Changes only the in-memory method; callers call saveToPrefs afterwards.
         */
        public static void markIncrement(BatteryInfo bi) {
            if (bi.serialNumber.isEmpty()) {
                Log.i("BatteryHealthManager", new StringBuilder("updateInfo: ").append(bi.serialNumber).append(", ").append(bi.dobh).
                        append(", ").append(bi.cycle).append(", ").append(bi.showMethod).toString());
            } else {
                bi.showMethod = "ShowWithCycleIncrement";
            }
        }

        /**
         * Parses the stored cycle and clamps it to 0..5000. An unparsable value gives -1, which
         * the show methods treat as missing history.
         */
        public final int getCycle() {
            try {
                int intCycle = Integer.parseInt(this.cycle);
                if (intCycle > 5000) {
                    return 5000;
                }
                return intCycle < 0 ? 0 : intCycle;
            } catch (NumberFormatException e) {
                Log.e("BatteryHealthManager", this.cycle + ": can not convery from string to int value.");
                return -1;
            }
        }

        /**
         * Parses the stored health and clamps it to 1..100. An unparsable value gives -1.
         */
        public final int getDobh() {
            try {
                int intDobh = Integer.parseInt(this.dobh);
                if (intDobh > 100) {
                    return 100;
                }
                return intDobh < 1 ? 1 : intDobh;
            } catch (NumberFormatException e) {
                Log.e("BatteryHealthManager", this.dobh + ": can not convery from string to int value.");
                return -1;
            }
        }
    }

    /**
     * One table row; mode selects constant, interpolated or open-ended decay as used in
     * lookupPiecewise. reduceRate becomes dobhReduceRate when the row matches.
     */
    public static final class PiecewiseItem {
        public int cycleStart;
        public int cycleEnd;
        public int dobh;
        public int dobhEnd;
        public int mode;
        public int reduceRate;

        public PiecewiseItem(int cycleStart, int cycleEnd, int dobh, int dobhEnd, int mode, int reduceRate) {
            this.cycleStart = cycleStart;
            this.cycleEnd = cycleEnd;
            this.dobh = dobh;
            this.dobhEnd = dobhEnd;
            this.mode = mode;
            this.reduceRate = reduceRate;
            Log.i("BatteryHealthManager",
                    new StringBuilder("new Piecwise: ").
                            append(cycleStart).append(", ").append(cycleEnd).append(", ").append(dobh).append(", ").
                            append(dobhEnd).append(", ").append(mode).append(", ").append(reduceRate).toString());
        }
    }

    /**
     * Maps a cycle count to health using the first row that fits, clamped to 1..100, or returns -1
     * when no row fits. A mode other than 0, 1 or 2 never fits, because both alternatives in the
     * mode test fail for it.
     */
    public final int lookupPiecewise(int cycle) {
        for (PiecewiseItem pi : piecewiseTable) {
            Log.i("BatteryHealthManager",
                    "Fit: " + cycle + ", " + pi.cycleStart + ", " + pi.cycleEnd + ", " + pi.dobh + ", " + pi.dobhEnd + ", " + pi.mode + ", " + pi.reduceRate);
            // modes 0 and 1 cover [cycleStart, cycleEnd), mode 2 is open-ended
            boolean fit = true;
            if (pi.mode != 0) {
                if ((pi.mode != 1 || cycle < pi.cycleStart || cycle >= pi.cycleEnd) && (pi.mode != 2 || cycle < pi.cycleStart)) {
                    fit = false;
                }
            } else if (cycle < pi.cycleStart || cycle >= pi.cycleEnd) {
                fit = false;
            }
            if (fit) {
                dobhReduceRate = pi.reduceRate;
                int ret;
                // Mode 0 gives the row's dobh across its range. For mode 1 the product is formed
                // in int before conversion. Example: a row over cycles 0..500 from 100 to 90 at
                // cycle 260 gives 100 - 2600 / 500.0 = 94.8, rounded up to 95.
                if (pi.mode == 0) {
                    ret = pi.dobh;
                } else if (pi.mode == 1) {
                    // linear interpolation between dobh and dobhEnd
                    ret = (int) Math.ceil(((double) pi.dobh) - ((double) ((pi.dobh - pi.dobhEnd) * (cycle - pi.cycleStart))) / ((double) (pi.cycleEnd - pi.cycleStart)));
                } else if (pi.mode == 2) {
                    // One point per 60 cycles past cycleStart, rounded up. Example: dobh 80 from
                    // cycle 1000, at cycle 1130, gives ceil(80 - 2.17) = 78.
                    ret = (int) Math.ceil(((double) pi.dobh) - ((double) (cycle - pi.cycleStart)) / 60.0d);
                } else {
                    return -1;
                }
                if (ret > 100) {
                    return 100;
                }
                return ret < 1 ? 1 : ret;
            }
        }
        // No row fits: the rate falls back to 30, and updateDobh treats the -1 as a failed
        // evaluation.
        dobhReduceRate = 30;
        return -1;
    }

    /**
     * Fills the serial numbers from the raw Battery_SN power state. It expects one line for a
     * single battery, or two lines (main, then aux) on a foldable. Each line has its last
     * character dropped and must then be 16 characters long. Any other outcome falls back to
     * checkSerialNumbers, which reads the OEM-info serials or clears both.
     */
    public final void readSerialNumber() {
        String splitLine;
        String originSN = RalsaNoImpl.getInstance().getPowerState("Battery_SN");
        Log.i("BatteryHealthManager", "Origin: " + originSN);
        if (originSN == null) {
            checkSerialNumbers();
            return;
        }
        // When the raw value contains IC ERROR, the OEM-info serials are read first. Parsing of
        // the raw value continues only if that read succeeds.
        if (originSN.contains("IC ERROR") && !checkSerialNumbers()) {
            return;
        }
        if (!originSN.isEmpty()) {
            String[] splitReturn = originSN.trim().split("\\r?\\n");
            if (splitReturn.length == 2 && foldable) {
                // A 17-character line yields a 16-character serial.
                mainBatteryInfo.serialNumber = splitReturn[0].substring(0, splitReturn[0].length() - 1);
                auxBatteryInfo.serialNumber = splitReturn[1].substring(0, splitReturn[1].length() - 1);
                Log.i("BatteryHealthManager", new StringBuilder("2-MSN: ").append(mainBatteryInfo.serialNumber).append(", ASN: ").append(
                        auxBatteryInfo.serialNumber).
                        append(", isFoldable: ").append(foldable).append(", Len: ").append(splitReturn.length).
                        append(", SN[0]:").append(splitReturn[0]).append(", SN[1]:").append(splitReturn[1]).toString());
                if (mainBatteryInfo.serialNumber.length() != 16 || auxBatteryInfo.serialNumber.length() != 16) {
                    splitLine = new StringBuilder("mSerialNumber.length: M = ").append(mainBatteryInfo.serialNumber.length()).
                            append("A = ").append(auxBatteryInfo.serialNumber.length()).append(" is invalid.").toString();
                } else {
                    return;
                }
            } else if (splitReturn.length != 1 || foldable) {
                checkSerialNumbers();
                Log.e("BatteryHealthManager", new StringBuilder("Foldable = ").append(foldable).append(" Battery SN.length = ").
                        append(splitReturn.length).append(" is ivalid.").toString());
                return;
            } else {
                mainBatteryInfo.serialNumber = splitReturn[0].substring(0, splitReturn[0].length() - 1);
                auxBatteryInfo.serialNumber = "";
                Log.i("BatteryHealthManager", new StringBuilder("3-MSN: ").append(mainBatteryInfo.serialNumber).
                        append(", ASN: ").append(auxBatteryInfo.serialNumber).append(", isFoldable: ").append(foldable).
                        append(", Len: ").append(splitReturn.length).append(", SN[0]:").append(splitReturn[0]).
                        append(", SN[0]:").append(splitReturn[0]).toString());
                if (mainBatteryInfo.serialNumber.length() == 16) {
                    return;
                }
                splitLine = new StringBuilder("mSerialNumber.length: M = ").append(mainBatteryInfo.serialNumber.length()).
                        append(" is invalid.").
                        toString();
            }
        } else {
            splitLine = "Read Battery_SN Failed.";
        }
        Log.e("BatteryHealthManager", splitLine);
        checkSerialNumbers();
    }

    /**
     * Reads the serials from the OEM-info power states, requiring 16 characters each; the aux
     * serial is read only on a foldable. On failure both serials are emptied and false is
     * returned. onBootCheck then selects ShowEvaluating, and updateDobh retries on its next call.
     */
    public final boolean checkSerialNumbers() {
        mainBatteryInfo.serialNumber = RalsaNoImpl.getInstance().getPowerState("MainBattery_SN_OemInfo");
        Log.i("BatteryHealthManager", new StringBuilder("MainBatterySnOem: ").append(mainBatteryInfo.serialNumber).toString());
        if (mainBatteryInfo.serialNumber.length() == 16) {
            if (!foldable) {
                return true;
            }
            auxBatteryInfo.serialNumber = RalsaNoImpl.getInstance().getPowerState("AuxBattery_SN_OemInfo");
            Log.i("BatteryHealthManager", new StringBuilder("AuxBatterySnOem: ").append(auxBatteryInfo.serialNumber).toString());
            if (auxBatteryInfo.serialNumber.length() == 16) {
                return true;
            }
            Log.e("BatteryHealthManager", new StringBuilder("mSerialNumber.length: A = ").append(
                    auxBatteryInfo.serialNumber.length()).append(" is invalid.").toString());
            mainBatteryInfo.serialNumber = "";
            auxBatteryInfo.serialNumber = "";
            return false;
        } else {
            Log.e("BatteryHealthManager", new StringBuilder("mSerialNumber.length: M = ").append(
                    mainBatteryInfo.serialNumber.length()).append(" is invalid.").toString());
            mainBatteryInfo.serialNumber = "";
            auxBatteryInfo.serialNumber = "";
            return false;
        }
    }

    /**
     * Sets cycleUpdated when the raw Battery_SN contains each OEM-info serial (main, plus aux on a
     * foldable) and each is at least 5 characters long. A missing or shorter serial leaves the
     * flag false. Once the flag is true, the early return skips every later check.
     */
    public final void checkCycleUpdated() {
        if (cycleUpdated) {
            return;
        }
        String serialNumber = RalsaNoImpl.getInstance().getPowerState("Battery_SN");
        Log.i("BatteryHealthManager", "isCycleUpdate Origin: " + serialNumber);
        String message;
        if (serialNumber == null) {
            message = "value is null";
        } else if (!foldable) {
            String mainBatterySn = RalsaNoImpl.getInstance().getPowerState("MainBattery_SN_OemInfo");
            if (mainBatterySn == null) {
                message = "mainBatterySn is null";
            } else if (mainBatterySn.length() < 5) {
                message = new StringBuilder("mainBatterySn length is ").append(mainBatterySn.length()).toString();
            } else {
                if (serialNumber.contains(mainBatterySn)) {
                    cycleUpdated = true;
                }
                message = new StringBuilder("isCycleUpdated = ").append(cycleUpdated).toString();
            }
        } else {
            String mainBatterySn = RalsaNoImpl.getInstance().getPowerState("MainBattery_SN_OemInfo");
            String auxBatterySn = RalsaNoImpl.getInstance().getPowerState("AuxBattery_SN_OemInfo");
            if (mainBatterySn == null || auxBatterySn == null) {
                message = "mainBatterySn is " + mainBatterySn + ", auxBatterySn is " + auxBatterySn;
            } else if (mainBatterySn.length() < 5 || auxBatterySn.length() < 5) {
                Log.i("BatteryHealthManager", new StringBuilder("mainBatterySn length is ").append(mainBatterySn.length()).toString());
                message = new StringBuilder("auxBatterySn length is ").append(auxBatterySn.length()).toString();
            } else {
                if (serialNumber.contains(mainBatterySn) && serialNumber.contains(auxBatterySn)) {
                    cycleUpdated = true;
                }
                message = new StringBuilder("isCycleUpdated = ").append(cycleUpdated).toString();
            }
        }
        Log.i("BatteryHealthManager", message);
    }

    /**
     * Chooses showMethod from the stored history and persists any changes, but only with a valid
     * table. On first boot, with no BOOT_RECORD yet, it stores each battery's current table value
     * with ShowImmediately. On later boots, a battery without a stored record counts as replaced
     * and is stored with ShowDelayCycle, and a stored ShowImmediately advances to
     * ShowWithCycleIncrement. Otherwise the stored method is kept; failures select ShowEvaluating.
     */
    public final void onBootCheck() {
        if (tableValid) {
            readSerialNumber();
            BatteryInfo.loadFromPrefs(mainBatteryInfo);
            boolean isFristBoot = false;
            bootRecord = RalsaNoImpl.getInstance().GetSharePreferenceStringItem("DOBH", "BOOT_RECORD");
            // An empty BOOT_RECORD marks the first boot. Writing it now sends every later call,
            // including the reruns from showDelayCycle, down the later-boot path.
            if (bootRecord.isEmpty()) {
                isFristBoot = true;
                if (!RalsaNoImpl.getInstance().SetSharePreferenceStringItem("DOBH", "BOOT_RECORD", "NotFirstTime")) {
                    Log.e("BatteryHealthManager", "Save [DOBH][BOOT_RECORD]: NotFirstTime Failed.");
                }
            }
            if (!isFristBoot) {
                String message;
                Log.i("BatteryHealthManager", new StringBuilder("Second Time to Boot. ").append(bootRecord).append(", ").append(showMethod).toString());
                if (mainBatteryInfo.serialNumber.isEmpty()) {
                    showMethod = "ShowEvaluating";
                    message = "Get SN Failed. ";
                } else if (!mainBatteryInfo.haveBattInfo) {
                    // The flag lets updateDobh skip its backward-cycle check for this battery on
                    // the next update.
                    mainBatteryInfo.batteryChanged = true;
                    showMethod = "ShowDelayCycle";
                    readCycle(BatteryType.MAIN);
                    int evaluateDobh = lookupPiecewise(mainBatteryCycle);
                    if (evaluateDobh > 100 || evaluateDobh < 1) {
                        showMethod = "ShowEvaluating";
                        message = "Battery Changed Error. ";
                    } else {
                        BatteryInfo.updateWithMethod(mainBatteryInfo, evaluateDobh, mainBatteryCycle, "ShowDelayCycle");
                        BatteryInfo.saveToPrefs(mainBatteryInfo);
                        message = "Battery Changed. ";
                    }
                } else if (mainBatteryInfo.showMethod.equals("ShowImmediately")) {
                    // A ShowImmediately record from the first boot moves to
                    // ShowWithCycleIncrement, so the following boot reports gradually.
                    showMethod = "ShowWithCycleIncrement";
                    BatteryInfo.markIncrement(mainBatteryInfo);
                    BatteryInfo.saveToPrefs(mainBatteryInfo);
                    message = "IMMEDIATELY to INCREMENT ";
                } else {
                    // The stored method is used directly; a name missing from showMethods makes
                    // updateDobh write nothing.
                    showMethod = mainBatteryInfo.showMethod;
                    message = "Normal Status. ";
                }
                Log.i("BatteryHealthManager", new StringBuilder(message).append(bootRecord).append(", ").append(showMethod).toString());
                if (!foldable) {
                    Log.i("BatteryHealthManager", new StringBuilder().append(bootRecord).append(", ").append(showMethod).toString());
                    return;
                }
                BatteryInfo.loadFromPrefs(auxBatteryInfo);
                if (auxBatteryInfo.serialNumber.isEmpty()) {
                    showMethod = "ShowEvaluating";
                    Log.i("BatteryHealthManager", new StringBuilder().append(bootRecord).append(", ").append(showMethod).toString());
                    return;
                }
                if (!auxBatteryInfo.haveBattInfo) {
                    auxBatteryInfo.batteryChanged = true;
                    readCycle(BatteryType.AUX);
                    int evaluateDobh = lookupPiecewise(auxBatteryCycle);
                    // For the aux battery, only a failed evaluation changes showMethod here; its
                    // new ShowDelayCycle record is taken into account by the reconciliation below.
                    if (evaluateDobh > 100 || evaluateDobh < 1) {
                        showMethod = "ShowEvaluating";
                    } else {
                        BatteryInfo.updateWithMethod(auxBatteryInfo, evaluateDobh, auxBatteryCycle, "ShowDelayCycle");
                        BatteryInfo.saveToPrefs(auxBatteryInfo);
                    }
                } else if (auxBatteryInfo.showMethod.equals("ShowImmediately")) {
                    BatteryInfo.markIncrement(auxBatteryInfo);
                    BatteryInfo.saveToPrefs(auxBatteryInfo);
                }
                // Equal stored methods keep the main battery's choice, and a ShowEvaluating choice
                // is kept as it is.
                if (mainBatteryInfo.showMethod.equals(auxBatteryInfo.showMethod) || showMethod.equals("ShowEvaluating")) {
                    Log.i("BatteryHealthManager", new StringBuilder().append(bootRecord).append(", ").append(showMethod).toString());
                    return;
                }
                // A delayed battery delays both: main ShowWithCycleIncrement with aux
                // ShowDelayCycle gives ShowDelayCycle. Without a delayed battery, the main choice
                // stays unless it is empty.
                if (mainBatteryInfo.showMethod.equals("ShowDelayCycle") || auxBatteryInfo.showMethod.equals("ShowDelayCycle")) {
                    showMethod = "ShowDelayCycle";
                } else if (showMethod.isEmpty()) {
                    showMethod = "ShowWithCycleIncrement";
                }
                Log.i("BatteryHealthManager", new StringBuilder("Implement Method: ").append(showMethod).append(", ").append(bootRecord).toString());
                return;
            }
            // The table value is stored even if the lookup failed; in that case updateWithMethod
            // clamps the -1 to 1.
            this.bootRecord = "FirstTime";
            showMethod = "ShowImmediately";
            readCycle(BatteryType.MAIN);
            BatteryInfo.updateWithMethod(mainBatteryInfo, lookupPiecewise(mainBatteryCycle), mainBatteryCycle, "ShowImmediately");
            BatteryInfo.saveToPrefs(mainBatteryInfo);
            if (foldable) {
                readCycle(BatteryType.AUX);
                BatteryInfo.updateWithMethod(auxBatteryInfo, lookupPiecewise(auxBatteryCycle), auxBatteryCycle, "ShowImmediately");
                BatteryInfo.saveToPrefs(auxBatteryInfo);
            }
            Log.i("BatteryHealthManager", new StringBuilder("First Time to Boot. ").append(bootRecord).append(", ").append(showMethod).toString());
        }
    }

    /**
     * Periodic entry point: evaluates the table for the current cycle counts and writes the chosen
     * method's result to the setting. It returns without writing when evaluation fails. It also
     * skips writing when a cycle count went backwards for an unchanged battery, outside first boot
     * and ShowDelayCycle. An invalid table produces -2.
     */
    public final void updateDobh(Context context) {
        int tempDobh = 0;
        if (!tableValid) {
            // -2 is written only when dobh held another value, so repeated calls do not rewrite
            // it.
            if (dobh != -2) {
                dobh = -2;
                writeStatus(-2, context);
            }
            Log.e("BatteryHealthManager", new StringBuilder("BatteryHealthManager of this product is not avilable, mDobh: ").append(dobh).toString());
            return;
        }
        // Serial numbers are retried on every update until all needed ones are known.
        if ((foldable && (mainBatteryInfo.serialNumber.isEmpty() || auxBatteryInfo.serialNumber.isEmpty())) || (!foldable && mainBatteryInfo.serialNumber.isEmpty())) {
            readSerialNumber();
        }
        checkCycleUpdated();
        if (!foldable) {
            readCycle(BatteryType.MAIN);
            tempDobh = lookupPiecewise(mainBatteryCycle);
            if (tempDobh < 1 || tempDobh > 100) {
                return;
            }
            mainDobh = tempDobh;
        } else if (foldable) {
            readCycle(BatteryType.MAIN);
            readCycle(BatteryType.AUX);
            int tempMainDobh = lookupPiecewise(mainBatteryCycle);
            int tempAuxDobh = lookupPiecewise(auxBatteryCycle);
            if (tempMainDobh < 1 || tempMainDobh > 100 || tempAuxDobh < 1 || tempAuxDobh > 100) {
                return;
            }
            mainDobh = tempMainDobh;
            auxDobh = tempAuxDobh;
            // Truncating average: 91 and 88 give 89. The second lookup leaves dobhReduceRate at
            // the aux row's rate.
            tempDobh = (tempMainDobh + tempAuxDobh) / 2;
        }
        if (!foldable) {
            int histCycle = mainBatteryInfo.getCycle();
            // bootRecord is compared by reference, which matches the FirstTime literal assigned on
            // the first-boot path. A count below the stored cycle is accepted only for a replaced
            // battery, on first boot, or under ShowDelayCycle.
            if (!mainBatteryInfo.batteryChanged && mainBatteryCycle < histCycle && bootRecord != "FirstTime" && !showMethod.equals("ShowDelayCycle")) {
                Log.e("BatteryHealthManager", new StringBuilder("BatteryHealthManager get cycle error: ").append(mainBatteryCycle).toString());
                return;
            }
        } else {
            int histMainCycle = mainBatteryInfo.getCycle();
            int histAuxCycle = auxBatteryInfo.getCycle();
            if (((!mainBatteryInfo.batteryChanged && mainBatteryCycle < histMainCycle) || (!auxBatteryInfo.batteryChanged && auxBatteryCycle < histAuxCycle)) && bootRecord != "FirstTime" && !showMethod.equals("ShowDelayCycle")) {
                Log.e("BatteryHealthManager", new StringBuilder("BatteryHealthManager get main batt cycle error: ").
                        append(mainBatteryCycle).append("! get Aux batt cycle error: ").append(auxBatteryCycle).toString());
                return;
            }
        }
        // A -1 from ShowEvaluating or from a ShowDelayCycle that is not ready is written as well.
        if (showMethods.get(showMethod) != null) {
            dobh = showMethods.get(showMethod).computeDobh(tempDobh);
            writeStatus(dobh, context);
        }
        // batteryChanged is cleared after one pass, so the backward-cycle check applies to that
        // battery from the next update on.
        if (!foldable) {
            if (mainBatteryInfo.batteryChanged) {
                Log.i("BatteryHealthManager", "Has changed Main battery,so set mMainBatteryInfo.mIsChangedBattery false!");
                this.mainBatteryInfo.batteryChanged = false;
            }
        } else {
            if (mainBatteryInfo.batteryChanged) {
                Log.i("BatteryHealthManager", "FoldPorduct has changed Main battery,so set mMainBatteryInfo.mIsChangedBattery false!");
                this.mainBatteryInfo.batteryChanged = false;
            }
            if (auxBatteryInfo.batteryChanged) {
                Log.i("BatteryHealthManager", "FoldPorduct has changed Main battery,so set mMainBatteryInfo.mIsChangedBattery false!");
                this.auxBatteryInfo.batteryChanged = false;
            }
        }
        StringBuilder logBuilder = new StringBuilder("ToUI: tDobh: ").append(tempDobh).append(", mDobh: ").append(dobh).append(", Method: ");
        Log.i("BatteryHealthManager", logBuilder.append(showMethod).toString());
    }
}
