/*
 * Adds each item it receives to a shared list, in a shape chosen by the type given at
 * construction. Types 0 and 1 wrap notification settings into a map keyed app_name and app_info.
 * Type 2 adds the behavior bean as is, and any other type treats the item as a list and adds all
 * its elements.
 */
package app.antivirus.ui;

import android.util.ArrayMap;

import com.hihonor.securitycenter.antivirus.AppBehaviorBean;

import app.notification2.NotificationAllCfgInfo;
import app.notification2.SuperNotificationInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public final class ResultCollector implements Consumer<Object> {

    public final int type;
    public final List items;

    public ResultCollector(int type, ArrayList<?> items) {
        this.type = type;
        this.items = items;
    }

    @Override
    public final void accept(Object item) {
        switch (type) {
            default:
                // Throws a ClassCastException if the item is not a List.
                items.addAll((List<?>) item);
                break;
            case 0:
                NotificationAllCfgInfo nai = (NotificationAllCfgInfo) item;
                // Null items are skipped, so every map added carries a non-null app_info.
                if (nai != null) {
                    Map<String, Object> map = new ArrayMap<>();
                    map.put("app_name", nai.label);
                    map.put("app_info", nai);
                    items.add(map);
                }
                break;
            case 1:
                SuperNotificationInfo sni = (SuperNotificationInfo) item;
                if (sni != null) {
                    Map<String, Object> map = new ArrayMap<>();
                    map.put("app_name", sni.label);
                    map.put("app_info", sni);
                    items.add(map);
                }
                break;
            case 2:
                items.add((AppBehaviorBean) item);
                break;
        }
    }
}
