package power.task;

import java.util.Comparator;

import app.context2.SystemUtils;
import app.power2.ConsumeLevelHardwareInfo;

public final class PowerItemSortComparator<T> implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        // Arguments are passed swapped, giving descending commInfo.exactPercent order, as the other
        // comparators do.
        return SystemUtils.compareNullable(((ConsumeLevelHardwareInfo) second).commInfo.exactPercent,
                ((ConsumeLevelHardwareInfo) first).commInfo.exactPercent);
    }
}
