/*
 * Round-trips one setting through the backup agent. It sets battery_percent_switch to 1 and backs
 * up into a Robolectric BackupDataOutput. It then changes the setting to 0, replays every recorded
 * entity as restore input and restores. One state descriptor serves both calls.
 */
package backup;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.backup.BackupDataOutput;
import android.content.ContentResolver;
import android.os.ParcelFileDescriptor;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.BackupDataEntity;
import org.robolectric.shadows.BackupDataInputBuilder;
import org.robolectric.shadows.BackupDataOutputFactory;
import org.robolectric.shadows.ShadowBackupDataOutput;

import java.io.File;

/** Backup and restore of the app's settings through the manifest's backup agent. */
@RunWith(RobolectricTestRunner.class)
public class SettingsBackupTest {
    @Test
    public void aRestoreBringsBackTheBatteryPercentageSetting() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContentResolver settings = app.getContentResolver();
        Settings.System.putInt(settings, "battery_percent_switch", 1);
        BackupAgent agent = Robolectric.buildBackupAgent(BackupAgent.class).create().get();
        // One file, opened for create and read-write, is passed as the new state to backup and
        // again as the state to restore.
        ParcelFileDescriptor state = ParcelFileDescriptor.open(new File(app.getCacheDir(), "backup_state"),
                ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_READ_WRITE);
        BackupDataOutput backup = BackupDataOutputFactory.newInstance();
        // A null old state makes this a first backup, so the agent has no earlier snapshot to
        // compare against.
        agent.onBackup(null, backup, state);

        // Changing the value after the backup makes the final assertion prove that restore wrote
        // it back.
        Settings.System.putInt(settings, "battery_percent_switch", 0);
        BackupDataInputBuilder restore = BackupDataInputBuilder.newBuilder();
        // The shadow keeps each entity written during backup; copying all of them, in order,
        // builds the data the restore reads.
        for (BackupDataEntity entity : ((ShadowBackupDataOutput) Shadow.extract(backup)).getEntities()) {
            restore.addEntity(entity);
        }
        // 1 is the app version code handed to the restore.
        agent.onRestore(restore.build(), 1, state);
        assertEquals(1, Settings.System.getInt(settings, "battery_percent_switch", 0));
    }
}
