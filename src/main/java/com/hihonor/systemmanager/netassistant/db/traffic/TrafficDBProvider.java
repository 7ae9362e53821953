/*
 * Builds the database helper for the traffic tables and, when asked, readies every table spec the
 * base class holds in tableSpecs. createTableSpecProvider hands three table contracts to
 * TrafficDbHelperFactory, and initTables walks tableSpecs by index, calls prepare() on each and
 * logs how many there were.
 */
package com.hihonor.systemmanager.netassistant.db.traffic;

import android.content.Context;

import com.hihonor.systemmanager.cyvemex.db.comm.AbsDbProvider;

import app.context2.SystemUtils;
import app.log.HwLog2;
import packagesetting.PackageSettingTable;
import traffic.TrafficContract;
import traffic.db.TrafficDbHelper;
import traffic2.TrafficProcessToPackage;
import traffic2.TrafficRecordEntry;

/**
 * The provider of traffic.db: the packagesetting, TrafficUID and trafficrecord tables, plus the backup uris
 * that {@link AbsDbProvider} answers.
 */
public final class TrafficDBProvider extends AbsDbProvider {
    private static final String TAG = "TrafficDBProvider";

    @Override
    public final TrafficDbHelper createTableSpecProvider() {
        Context context = getContext();
        // A provider's getContext() is null until the provider is attached, so the application
        // context is used then.
        if (context == null) {
            context = SystemUtils.appContext;
        }
        TrafficContract[] tables = new TrafficContract[] {
                new PackageSettingTable.Creator().create(), new TrafficProcessToPackage.TrafficTableSchema(),
                TrafficRecordEntry.TABLE};
        return TrafficDbHelper.TrafficDbHelperFactory.create(context, tables);
    }

    @Override
    public final void initTables() {
        for (int i = 0; i < tableSpecs.size(); i++) {
            tableSpecs.valueAt(i).prepare();
        }
        HwLog2.infoLog(TAG, "initTables: " + tableSpecs.size());
    }
}
