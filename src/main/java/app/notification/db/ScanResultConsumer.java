/*
 * Holds two (key, value) consumers, chosen by kind. Kind 0 serializes one key's channel-to-integer
 * map as JSON into a ContentValues and appends it to the ArrayList in extra, so repeated calls
 * build a batch of rows. Any other kind checks one group of files from a RepeatFileScanTask and
 * sends the group onward when it holds more than one file and the task is not cancelled.
 */
package app.notification.db;

import android.content.ContentValues;

import app.log.HwLog2;
import app.trash2.GroupTrash;
import app.trash.RepeatFileScanTask;

import com.hihonor.notificationmanager.db.DBProvider;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.function.BiConsumer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ScanResultConsumer implements BiConsumer {
    public final int kind;
    public final Object owner;
    public final Serializable extra;

    public ScanResultConsumer(Object owner, Serializable extra, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.extra = extra;
    }

    @Override
    public final void accept(Object first, Object second) {
        switch (this.kind) {
            case 0:
                DBProvider provider = (DBProvider) this.owner;
                ArrayList arrayList = (ArrayList) this.extra;
                String key = (String) first;
                Map map = (Map) second;
                provider.getClass();
                // For key k and map {c1=1, c2=0}, the value stored under k is
                // {"channels":[{"c1":1},{"c2":0}]}, with entries in the map's key iteration order.
                ContentValues contentValues = new ContentValues();
                JSONObject json = new JSONObject();
                JSONArray channels = new JSONArray();
                try {
                    json.put("channels", channels);
                    Iterator it = map.keySet().iterator();
                    int index = 0;
                    while (it.hasNext()) {
                        String channelId = (String) it.next();
                        // A null value in the map throws NullPointerException on unboxing, which
                        // the JSONException handler does not catch.
                        int intValue = ((Integer) map.get(channelId)).intValue();
                        JSONObject channelEntry = new JSONObject();
                        channelEntry.put(channelId, intValue);
                        channels.put(index, channelEntry);
                        index++;
                    }
                } catch (JSONException e) {
                    // After a JSON error the row is still added, holding whatever entries were
                    // written before the failure.
                    HwLog2.errorLog("NotificationDBProvider", "get json error");
                }
                contentValues.put(key, json.toString());
                arrayList.add(contentValues);
                return;
            default:
                RepeatFileScanTask task = (RepeatFileScanTask) this.owner;
                Long size = (Long) this.extra;
                String groupKey = (String) first;
                GroupTrash groupTrash = (GroupTrash) second;
                task.getClass();
                // A group with a single child has no repeat and is dropped, and the size from
                // extra appears only in the log line.
                if (groupTrash.children.size() > 1) {
                    HwLog2.infoLog("RepeatFileScanTask", "find Repeat File size = " + size + " totalSize = " + groupTrash.totalSize + " num = " + groupTrash.getTrashList().size());
                    if (!task.isCanceled()) {
                        task.sendTrash(groupTrash);
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
