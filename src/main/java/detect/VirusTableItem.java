/*
 * Refresh filters the virus scans' list into the inherited map, keyed by package name and guarded
 * by lock. The status text and the jump intent read that map under the same lock. The item is at
 * risk whenever refresh found any matching app.
 */
package detect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.hihonor.securitycenter.antivirus.ScanResultEntity;
import com.hihonor.securitycenter.antivirus.db.VirusAppsManager;
import com.hihonor.securitycenter.antivirus.ui.AntiVirusActivity;
import com.hihonor.systemmanager.R;

import app.context2.SystemUtils;
import appinfo.AppInfoHelper;

import java.util.ArrayList;

/**
 * A check-up item of the risky apps kept by the virus scans (VirusAppsManager), either the
 * system's apps or the others. The item is at risk while it holds some; a click lists them.
 */
public abstract class VirusTableItem extends KeyedDetectItem {
    /**
     * True for the item of the system's apps.
     */
    public abstract boolean isSystemItem();

    @Override
    public String keyOf(Object item) {
        // Refresh stores only entities with a non-null packageName, so two entities for one
        // package collapse to the last one put.
        return ((ScanResultEntity) item).packageName;
    }

    @Override
    public String getTitle() {
        return SystemUtils.appContext.getString(R.string.software_type_virus);
    }

    @Override
    public String getStatusText(Context context) {
        if (context == null) {
            return "";
        }
        if (isSafe()) {
            return context.getString(R.string.no_have_virus);
        }
        int size;
        // Refresh may replace the map on another thread, so the count is taken under lock.
        synchronized (lock) {
            size = map.size();
        }
        return context.getResources().getQuantityString(R.plurals.have_virus, size, size);
    }

    @Override
    public void refresh() {
        AppInfoHelper appInfoHelper = AppInfoHelper.getInstance();
        ArrayList<ScanResultEntity> found = new ArrayList<>();
        for (ScanResultEntity entity : VirusAppsManager.getInstance().getVirusList()) {
            // An entity is kept only when its system flag equals isSystemItem(). For example, the
            // system item keeps an app that isSystemApp reports true for and skips all others.
            if (VirusAppsManager.isVirusApp(entity) && entity.packageName != null
                    && appInfoHelper.isSystemApp(entity.packageName) == isSystemItem()) {
                found.add(entity);
            }
        }
        // Filtering runs outside the lock, which is held only for the clear-and-fill. Readers
        // therefore never see a half-rebuilt map.
        synchronized (lock) {
            map.clear();
            for (ScanResultEntity entity : found) {
                map.put(keyOf(entity), entity);
            }
        }
        setStatus(found.isEmpty() ? STATUS_SAFE : STATUS_RISK);
    }

    @Override
    public Intent buildJumpIntent(Activity activity) {
        if (activity == null) {
            return new Intent();
        }
        Intent intent = new Intent();
        intent.setClass(activity, AntiVirusActivity.class);
        intent.putExtra("resultType", 305);
        ArrayList<Object> list;
        // The values are copied under lock so the extra is a snapshot that later refreshes cannot
        // change.
        synchronized (lock) {
            list = new ArrayList<>(map.values());
        }
        intent.putExtra("resultList", list);
        return intent;
    }
}
