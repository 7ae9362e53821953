/*
 * Upgrades the traffic database one version at a time up to schema version 4. Version 1 gains the
 * packagesetting table, version 2 needs no change, and version 3 gains the TrafficUID table and
 * queues a background task to initialize it. onUpgrade runs this chain only when the target is 4
 * and the old version is not above it, and otherwise it logs an error.
 */
package traffic.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.concurrent.HsmExecutor;
import app.log.HwLog2;
import app.utils.CommonHelper;
import traffic.TrafficContract;
import traffic.TrafficDatabaseHelper;
import traffic2.TrafficProcessToPackage;
import packagesetting.PackageSettingTable;

import java.util.concurrent.ThreadPoolExecutor;

public final class TrafficDbHelper extends TrafficDatabaseHelper {
   public static final int STABILITY = 0;

   public TrafficDbHelper(Context context, TrafficContract[] contracts) {
      super(context, contracts);
   }

   // Runs the upgrade step for version "from", then continues with the next version until "to" is reached.
   public static void upgrade(SQLiteDatabase database, int from, int to) {
      // Ends the recursion once from reaches to; a target above 4 is refused before any step runs.
      if (from >= to) {
         return;
      }

      if (to > 4) {
         return;
      }

      // Each case handles one step and then breaks to the recursive call with from + 1, so an
      // upgrade from 1 to 4 runs cases 1, 2 and 3 in order. An unknown from, such as 0, logs and
      // ends the chain.
      switch (from) {
      case 1:
         new PackageSettingTable.Creator();
         CommonHelper.execSqlSafely(database, "create table if not exists packagesetting ( id integer primary key autoincrement, imsi text, init_time long);");
         HwLog2.infoLog("DatabaseHelper", "onUpgrade: upgradeFromVersion1To2 complete");
         break;
      case 2:
         HwLog2.infoLog("DatabaseHelper", "onUpgrade: upgradeFromVersion2To3 complete");
         break;
      case 3:
         // The TrafficUID table is created only when a database is given, but the initialization
         // task is queued either way.
         if (database != null) {
            new TrafficProcessToPackage.TrafficTableSchema().prepare();
            database.execSQL("create table if not exists TrafficUID ( id integer primary key autoincrement, FragmentProcName text, WholeProcName text, PkgName text, UID int);");
         }

         ThreadPoolExecutor executor = HsmExecutor.EXECUTOR;
         HsmExecutor.executeTask("TrafficDbHelper", new InitTrafficUidTableAction(null));
         HwLog2.infoLog("DatabaseHelper", "onUpgrade: upgradeFromVersion3To4 complete");
         break;
      default:
         HwLog2.infoLog("DatabaseHelper", "onUpgrade: Invalid oldVersion: " + from);
         return;
      }

      upgrade(database, from + 1, to);
   }

   @Override
   public final void onUpgrade(SQLiteDatabase database, int from, int to) {
      StringBuilder builder;
      if (to != 4) {
         builder = new StringBuilder();
      } else {
         // When from already equals 4, upgrade returns at once without doing any work.
         if (from <= to) {
            upgrade(database, from, to);
            return;
         }

         builder = new StringBuilder();
      }

      HwLog2.errorLog("TrafficDbHelper", builder.append("updateDatabase: Got ").append(to).append(" and expected 4").toString());
   }

   public static final class TrafficDbHelperFactory {
      public static TrafficDbHelper create(Context context, TrafficContract[] trafficContracts) {
         return new TrafficDbHelper(context, trafficContracts);
      }
   }
}
