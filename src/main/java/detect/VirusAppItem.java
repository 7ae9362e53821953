/*
 * Detect item that gathers apps flagged as viruses in the inherited map, keyed by package name and
 * guarded by lock. keyOf supplies the key for each result. getStatusText counts the map entries to
 * pick a plural message, and buildJumpIntent passes a snapshot of the entries to
 * AntiVirusActivity. getStatus always returns 0. copy returns the same object, so every holder of
 * a copy shares one set of results.
 */
package detect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import app.context2.SystemUtils;
import app.helper.FragmentUtils;
import com.hihonor.securitycenter.antivirus.ScanResultEntity;
import com.hihonor.securitycenter.antivirus.ui.AntiVirusActivity;
import com.hihonor.systemmanager.R;
import stat.client.NorleLor;

import java.util.ArrayList;

public final class VirusAppItem extends KeyedDetectItem {
    public final ArrayList<ScanResultEntity> scanResults = new ArrayList<>();

    public VirusAppItem() {
    }

    @Override
    public final int getItemType() {
        return 1;
    }

    @Override
    public final String getTag() {
        return "VirusAppItem";
    }

    @Override
    public final int getPriority() {
        return 3;
    }

    @Override
    public final String getTitle() {
        String title = SystemUtils.appContext.getString(R.string.software_type_virus);
        return title;
    }

    @Override
    public final String getSummary() {
        // The summary always formats a count of 0, whatever the map holds.
        String summary = SystemUtils.appContext.getString(R.string.main_screen_detect_operation_uninstall, FragmentUtils.formatNumber(0, 0));
        return summary;
    }

    @Override
    public final boolean isVisible() {
        return true;
    }

    @Override
    public final int getStatus() {
        return 0;
    }

    @Override
    public final String getStatusText(Context context) {
        String fallback = "";
        // The safe case uses one fixed message. Otherwise the number of map entries selects a
        // plural form.
        if (isSafe()) {
            if (context == null) {
                return fallback;
            }
            String text = context.getString(R.string.no_have_virus);
            return text != null ? text : fallback;
        }
        if (context == null) {
            return fallback;
        }
        Resources resources = context.getResources();
        if (resources == null) {
            return fallback;
        }
        int pluralsId = R.plurals.have_virus;
        int size;
        // Both the plural selector and the displayed count come from map.size() taken under lock,
        // in two separate locked reads. For example, 1 entry picks the singular form and shows 1.
        synchronized (lock) {
            size = map.size();
        }
        Object[] objArr = new Object[1];
        int formatCount;
        synchronized (lock) {
            formatCount = map.size();
        }
        objArr[0] = formatCount;
        String text = resources.getQuantityString(pluralsId, size, objArr);
        return text != null ? text : fallback;
    }

    @Override
    public final void recordEvent() {
        NorleLor.statSingle(1200);
    }

    @Override
    public final String keyOf(Object item) {
        // Anything that is not a ScanResultEntity throws ClassCastException. Two results with the
        // same packageName map to one key.
        ScanResultEntity scanResultEntity = (ScanResultEntity) item;
        return scanResultEntity.packageName;
    }

    @Override
    public final DetectItem copy() {
        // Returns itself rather than a new item, so the map and its lock are shared with whoever
        // takes the copy.
        return this;
    }

    @Override
    public final Intent buildJumpIntent(Activity activity) {
        // A null activity yields an empty intent with no target instead of throwing.
        if (activity == null) {
            return new Intent();
        }
        Intent intent = new Intent();
        intent.setClass(activity, AntiVirusActivity.class);
        intent.putExtra("resultType", 305);
        ArrayList arrayList = null;
        // Values are copied into a new list while the lock is held, so later changes to the map do
        // not alter the list placed in the intent.
        synchronized (lock) {
            int size = map.size();
            ArrayList values = new ArrayList(size);
            for (Object value : map.values()) {
                values.add(value);
            }
            arrayList = values;
        }
        intent.putExtra("resultList", arrayList);
        return intent;
    }
}
