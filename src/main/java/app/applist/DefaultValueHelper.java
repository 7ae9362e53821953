package app.applist;

import android.content.ContentValues;
import android.content.Context;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import app.log.HwLog2;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Default notification settings per package, read once from the bundled asset
 * notification/notification_default_config.xml. Each {@code <package name="...">} element carries
 * integer columns of the config tables (notificationcfg, statusbarcfg, lockscreencfg, headsubcfg,
 * sound_vibrate, super_enable, ...) and may carry always_show="1" for apps the super-notification
 * list always shows. Callers lock the shared instance while they load or read it.
 */
public final class DefaultValueHelper {
    private static final String TAG = "NmCenterDefValueXmlHelper";

    private static final String ASSET = "notification/notification_default_config.xml";

    /**
     * Package name to its default values; loaded lazily by the callers while empty.
     */
    public final Map<String, ContentValues> mCachedConfigs = new HashMap<>();

    private static final class Holder {
        static final DefaultValueHelper INSTANCE = new DefaultValueHelper();
    }

    public static DefaultValueHelper getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Reads the asset. A missing or broken file gives the entries read so far (none at worst).
     */
    public static Map<String, ContentValues> loadDefaultConfigs(Context context) {
        Map<String, ContentValues> configs = new HashMap<>();
        if (context == null) {
            return configs;
        }
        try (InputStream in = context.getAssets().open(ASSET)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, null);
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG || !"package".equals(parser.getName())) {
                    continue;
                }
                String name = parser.getAttributeValue(null, "name");
                if (name == null || name.isEmpty()) {
                    continue;
                }
                ContentValues values = new ContentValues();
                for (int i = 0; i < parser.getAttributeCount(); i++) {
                    String key = parser.getAttributeName(i);
                    if (!"name".equals(key)) {
                        values.put(key, Integer.valueOf(parser.getAttributeValue(i)));
                    }
                }
                configs.put(name, values);
            }
        } catch (IOException | XmlPullParserException | NumberFormatException e) {
            HwLog2.warnLog(TAG, "loadDefaultConfigs: " + e.getClass().getSimpleName());
        }
        return configs;
    }

    /**
     * Whether the defaults mark the package as always shown in the super-notification list.
     */
    public synchronized boolean shouldAlwaysShow(Context context, String packageName) {
        if (mCachedConfigs.isEmpty()) {
            mCachedConfigs.putAll(loadDefaultConfigs(context));
        }
        ContentValues values = mCachedConfigs.get(packageName);
        Integer alwaysShow = values == null ? null : values.getAsInteger("always_show");
        return alwaysShow != null && alwaysShow == 1;
    }

    /**
     * Whether the defaults let the user turn the package's notifications off (canforbid="1").
     */
    public synchronized boolean isDefaultForbidden(String packageName) {
        if (mCachedConfigs.isEmpty()) {
            mCachedConfigs.putAll(loadDefaultConfigs(app.context2.SystemUtils.getAppContext()));
        }
        ContentValues values = mCachedConfigs.get(packageName);
        Integer canForbid = values == null ? null : values.getAsInteger("canforbid");
        return canForbid != null && canForbid == 1;
    }
}
