/*
 * Copies rows from a table into KeyStatusEntry objects and turns an entry's status into an open or
 * closed answer. queryAndAdd reads the key and status columns of every row and appends them to the
 * caller's list. Errors are logged and swallowed, so the list keeps whatever was added before a
 * failure. isOpen looks the status up in BlockStrategy.states and treats an unregistered status as
 * closed.
 */
package app.harassment.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import com.hihonor.harassmentinterception.common.BlockStrategy;
import app.log2.Logger2;
public class DbQueryHelper {
    public static void queryAndAdd(SQLiteDatabase database, String tableName, ArrayList<KeyStatusEntry> list) {
        // The message starts out generic and only the SecurityException branch replaces it, so any
        // other exception logs the generic text.
        String info = "doQueryAndAdd: Unknown exception.";
        // Passing null for every query argument selects all columns and rows. The
        // try-with-resources closes the cursor on every path.
        try (Cursor cursor = database.query(tableName, null, null, null, null, null, null)) {
            if (cursor == null) {
                return;
            }
            int indexKey = cursor.getColumnIndex("key");
            int indexState = cursor.getColumnIndex("status");
            int indexValueOne = cursor.getColumnIndex("value1");
            while (cursor.moveToNext()) {
                String key = cursor.getString(indexKey);
                int state = cursor.getInt(indexState);
                list.add(new KeyStatusEntry(key, state));
            }
        } catch (SecurityException e) {
            info = "doQueryAndAdd: A security problem occurred.";
            Logger2.error("DbVersion9To10", info);
        } catch (Exception e) {
            Logger2.error("DbVersion9To10", info);
        }
    }

    public static final class KeyStatusEntry {
        public String key;
        public int status;

        public KeyStatusEntry(String key, int status) {
            this.key = key;
            this.status = status;
        }

        public final boolean isOpen() {
            int status = this.status;
            BlockStrategy strategy = BlockStrategy.states.get(status);
            boolean isOpen;
            // An unregistered status is logged and reported as not open instead of throwing.
            if (strategy == null) {
                Logger2.error("RuleStates", "isCard1Open: Unknown state: " + status);
                isOpen = false;
            } else {
                isOpen = strategy.isOpen();
            }
            return isOpen;
        }
    }
}
