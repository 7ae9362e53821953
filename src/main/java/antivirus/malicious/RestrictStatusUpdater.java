/*
 * Sets a new restriction status on one app's row. For each MaliAppInfo received, it puts
 * restrict_status into ContentValues and hands each path id decoded from the item's pathId to a
 * MultiActionConsumer with the derived path status. It then updates the row through the owning
 * MaliciousDbHelper.
 */
package antivirus.malicious;

import android.content.ContentValues;

import com.hihonor.securitycenter.antivirus.utils.ProcessPathIdUtils;

import java.util.function.Consumer;

import applock.view.MultiActionConsumer;
import app.risk.MaliAppInfo;

public final class RestrictStatusUpdater implements Consumer {

    public final MaliciousDbHelper owner;
    public final int status;
    public final String appId;

    public RestrictStatusUpdater(MaliciousDbHelper owner, int status, String appId) {
        this.owner = owner;
        this.status = status;
        this.appId = appId;
    }

    @Override
    public final void accept(Object item) {
        MaliciousDbHelper dbHelper = owner;
        int restrictStatus = status;
        String targetAppId = appId;
        MaliAppInfo info = (MaliAppInfo) item;

        ContentValues cv = new ContentValues();
        cv.put(MaliAppInfoTable.COLUMN_RESTRICT_STATUS, restrictStatus);
        // 未勾选管控时各路径状态置为1，否则置为0
        int pathStatus = restrictStatus == 0 ? 1 : 0;
        ProcessPathIdUtils.convertToPathIdSet(info.pathId).forEach(new MultiActionConsumer(pathStatus, 4, cv));

        // The row is picked by the constructor's appId, not the item's, so the item supplies only
        // the path ids.
        dbHelper.updateCommon(dbHelper.appInfoUri, cv, "app_id=?", new String[] {targetAppId});
    }
}
