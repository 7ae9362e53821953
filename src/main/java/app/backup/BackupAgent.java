package app.backup;

/**
 * The name the data saver backup imports the backup agent's helpers under; they are
 * backup.BackupAgent's.
 */
public final class BackupAgent {
    /** backup.BackupAgent.PreferenceHelper under another name. */
    public abstract static class PreferenceBackup extends backup.BackupAgent.PreferenceHelper {
    }
}
