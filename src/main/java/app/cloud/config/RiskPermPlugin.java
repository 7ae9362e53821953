/*
 * Parses the risk-permission XML, from the cloud stream or from a bundled asset when the stream is
 * null. It produces one ContentValues row per package, and the columns of each row are named by
 * its subPermission elements. The rows go to HwPermissionHelper.initSmsBlockData for the current
 * user and are also returned. deleteRows and insertAll are overridden to report success without
 * touching the provider table, so the parsed data is stored only through that helper call.
 */
package app.cloud.config;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.android.os.UserHandleEx;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import app.backup.store.HwPermissionHelper;
import app.context2.SystemUtils;
import app.log2.Logger2;
import app.xml.XmlParseException;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class RiskPermPlugin extends DbConfigPlugin {
    public static final Uri riskPermUri = Uri.parse("content://com.hihonor.securitycenter.permission.service.recommend.db.PermCloudDBProvider/CustomPermissionOuterTable");
    /**
     * Helper created in the constructor and used by parseContent to store the parsed rows.
     */
    public HwPermissionHelper dbService;

    public RiskPermPlugin(Context appContext) {
        super(appContext);
        this.dbService = new HwPermissionHelper();
        Logger2.logInfo("RiskPermPlugin", "sms init plugin start");
    }

    @Override
    public final Uri getTableUri() {
        return riskPermUri;
    }

    @Override
    public final String getPluginName() {
        return "RiskPermPlugin";
    }

    @Override
    public final void onInitCompleted(String curVersion) {
        Logger2.logInfo("RiskPermPlugin", "onInitCompleted");
    }

    @Override
    public final int deleteRows(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        // Reports zero rows deleted and runs no delete.
        return 0;
    }

    @Override
    public final boolean insertAll(@NonNull Context context, @NonNull Uri uri, @NonNull List<ContentValues> values) {
        // Returns true without inserting anything into the given URI.
        return true;
    }

    @Override
    public final List<ContentValues> parseContent(@NonNull Context context, @Nullable InputStream inputStream) {
        try {
            Element documentElement;
            if (inputStream == null) {
                // 读取本地文件
                documentElement = SystemUtils.parseAssetXmlRootElement(context, "cloud/zenberix/riskPermConfig.xml");
            } else {
                documentElement = SystemUtils.parseXmlRootElement(inputStream);
            }

            ArrayList<ContentValues> list = new ArrayList<>(16);
            ContentValues contentValues = new ContentValues();
            NodeList packageNodeList = documentElement.getElementsByTagName("package");
            int packageCount = packageNodeList.getLength();
            for (int i = 0; i < packageCount; ++i) {
                // The shared ContentValues is cleared per package and copied into the list below,
                // so each row holds only its own package's columns.
                contentValues.clear();
                Element packageElement = (Element) packageNodeList.item(i);
                String packageName = packageElement.getAttribute("packageName");
                contentValues.put("packageName", packageName);
                // Each subPermission's name attribute becomes a column; a name repeated within one
                // package keeps the last value, since ContentValues.put replaces an existing key.
                NodeList subPerChild = packageElement.getElementsByTagName("subPermission");
                int smsPermCount = subPerChild.getLength();
                for (int j = 0; j < smsPermCount; j++) {
                    Element smsPerElement = (Element) subPerChild.item(j);
                    String fieldName = smsPerElement.getAttribute("name");
                    // Defaults to 0 so unparsable text still writes a column; parseInt does not
                    // trim, so text such as " 1 " also ends up as 0.
                    int smsPermValue = 0;
                    try {
                        smsPermValue = Integer.parseInt(smsPerElement.getTextContent());
                        Logger2.logInfo("RiskPermPlugin", "sms init: pkgName is " +  packageName + ", smsPermValue is: " + smsPermValue);
                    } catch (NumberFormatException exception) {
                        Logger2.logError("RiskPermPlugin", packageName + " NumberFormatException: " + exception.getMessage());
                    }
                    contentValues.put(fieldName, smsPermValue);
                }
                list.add(new ContentValues(contentValues));
            }
            // Rows are stored under the calling process's user id, only after every package is
            // parsed.
            int currentUserId = UserHandleEx.myUserId();
            dbService.initSmsBlockData(currentUserId, list);
            return list;
        } catch (XmlParseException e) {
            Logger2.logError("RiskPermPlugin", e.getMessage());
            // On an XmlParseException the message is logged and an empty list is returned.
            return new ArrayList<>(16);
        }
    }
}
