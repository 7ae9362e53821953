package app.dispatch2;

import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.function.BiConsumer;

/**
 * Dual-mode BiConsumer for SharedPreferences and DeviceServiceWatcher operations
 *
 * Mode 0: Sets nodeId on DeviceServiceWatcher object
 * Mode 1: Writes key-value pairs to SharedPreferences.Editor based on type
 */
public final class PrefsEntryWriter implements BiConsumer {

    /**
     * Mode 0 needs writer to be a String node id. Every other mode needs it to be a
     * SharedPreferences.Editor.
     */
    public final int mode;
    public final Object writer;

    public PrefsEntryWriter(int mode, Object writer) {
        this.mode = mode;
        this.writer = writer;
    }

    @Override
    public final void accept(Object key, Object value) {
        switch (this.mode) {
            case 0:
                this.handleServiceWatcherNodeId(key, value);
                break;
            default:
                this.handlePreferenceEntry(key, value);
        }
    }

    /**
     * Mode 0: Update DeviceServiceWatcher nodeId
     */
    private void handleServiceWatcherNodeId(Object key, Object value) {
        // The key is not read. Every DeviceServiceWatcher passed as the value gets this same
        // captured id, so iterating a whole map moves all its watchers to one node.
        String keyStr = (String) this.writer;
        ((DeviceServiceWatcher) value).nodeId = keyStr;
    }

    /**
     * Mode 1: Write preference entry to SharedPreferences.Editor
     * Supports String and Boolean value types
     */
    private void handlePreferenceEntry(Object key, Object value) {
        SharedPreferences.Editor editor = (SharedPreferences.Editor) this.writer;
        String keyStr = (String) key;

        // A null or empty key is skipped before the type check, so an unsupported value under an
        // empty key does not throw.
        if (!TextUtils.isEmpty(keyStr)) {
            if (value instanceof String) {
                editor.putString(keyStr, (String) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(keyStr, (Boolean) value);
            } else {
                // Only String and Boolean are stored. Any other type, including a null value,
                // throws. Entries only go into the editor; the caller still has to apply or commit
                // it.
                throw new IllegalArgumentException("SharedPreference cannot get this type!");
            }
        }
    }
}
