/*
 * Parses the recommended-permission XML, taken from the cloud stream or from a bundled asset when
 * no stream is given, and pushes its sections into HwPermissionHelper. parseContent builds one
 * ContentValues row per package for the provider table. In the same pass it builds
 * DbPermissionItem objects with numeric codes. It then hands the document root to the
 * global-settings, permission-switch and minimum-permission parsers in that order. Each of those
 * static parsers reads its own element names and writes through its own helper or sink call,
 * sharing only the permissionTypeCodes table. onInitCompleted decides whether to start the
 * permission init service.
 */
package app.cloud.config;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.securitycenter.permission.service.HwPermissionInitService;
import com.hihonor.securitycenter.permission.ui.model.DbPermissionItem;

import java.io.InputStream;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.backup.store.HwPermissionHelper;
import app.context2.SystemUtils;
import app.helper.LogUtil;
import app.helper.SystemHelper;
import app.log.HwLog2;
import app.log2.Logger2;
import permission2.PermissionSettingsSink;
import app.permission.util.PermissionUtils;
import app.xml.XmlParseException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class RecommendPermPlugin extends DbConfigPlugin {
    /**
     * Maps the type attribute of a minPermission element to the number written after the comma in
     * the minimum-permission string, e.g. type "duringUse" becomes 2; a type missing from this
     * table drops that permission from the string entirely.
     */
    public static final HashMap<String, Integer> permissionTypeCodes = new HashMap<String, Integer>() {
        {
            this.put("deny", 0);
            this.put("onetime", 1);
            this.put("duringUse", 2);
            this.put("always", 3);
            this.put("selfOnly", 5);
            this.put("media_selected", 6);
        }
    };
    /**
     * Provider table that the parsed package rows belong to, returned by getTableUri.
     */
    public static final Uri recommendUri = Uri.parse("content://com.hihonor.securitycenter.permission.service.recommend.db.PermCloudDBProvider/PermissionOuterTable");
    /**
     * Fallback value that parseBigInteger returns on every failure path.
     */
    public static final BigInteger zeroCode = BigInteger.valueOf(0);
    /**
     * Kept from the constructor so onInitCompleted can reach CloudConfigManager and start the init
     * service.
     */
    public Context context;

    public RecommendPermPlugin(Context appContext) {
        super(appContext);
        this.context = appContext;
    }

    @Override
    public final Uri getTableUri() {
        return recommendUri;
    }

    @Override
    public final String getPluginName() {
        return "RecommendPermPlugin";
    }

    @Override
    public final void onInitCompleted(@Nullable String curVersion) {
        // With a non-empty current version the method only logs, so the service start below is
        // reached only when curVersion is null or empty.
        if (!TextUtils.isEmpty(curVersion)) {
            HwLog2.infoLog("RecommendPermPlugin", "onInitCompleted curVersion: " + curVersion);
            return;
        }

        boolean isUpgrade = CloudConfigManager.getInstance(this.context).upgradeStarted;
        Logger2.logInfo("RecommendPermPlugin", "onInitCompleted isUpgrade: " + isUpgrade);
        // The init service starts only when CloudConfigManager reports no upgrade started and
        // SystemHelper.isNotOptb156() returns false; either condition alone suppresses it.
        if (!isUpgrade && !SystemHelper.isNotOptb156()) {
            Context appContext = this.context;
            // setClass makes this an explicit intent aimed at HwPermissionInitService, so the
            // action string does not choose the component.
            Intent intent = new Intent("com.hihonor.securitycenter.action.init_hw_permission");
            intent.setClass(appContext, HwPermissionInitService.class);
            appContext.startService(intent);
        }
    }

    /**
     * 将字符串转为BigInteger, 转换失败则返回0
     */
    public static BigInteger parseBigInteger(String value) {
        // The message starts generic and is replaced only on NumberFormatException, so each
        // failure path logs once and returns zeroCode; e.g. "12a" logs the format error text,
        // while any other exception logs the generic text.
        String exceptionMsg = "get unexpected exception";
        try {
            return PermissionUtils.parseBigInteger(value);
        } catch (NumberFormatException e) {
            exceptionMsg = LogUtil.newBuilder("get wrong code format: ").append(e.getMessage()).toString();
        } catch (Exception e) {
            Logger2.logError("RecommendPermPlugin", exceptionMsg);
            return zeroCode;
        }

        Logger2.logError("RecommendPermPlugin", exceptionMsg);

        return zeroCode;
    }

    @Override
    public final List<ContentValues> parseContent(@NonNull Context context, @Nullable InputStream inputStream) {
        try {
            Element documentElement;
            // With no stream the bundled asset file is parsed, so the same extraction below runs
            // for both sources.
            if (inputStream == null) {
                // 读取本地文件
                documentElement = SystemUtils.parseAssetXmlRootElement(context, "cloud/zenberix/recommend_permission.xml");
            } else {
                documentElement = SystemUtils.parseXmlRootElement(inputStream);
            }

            List<ContentValues> list = new ArrayList<>(16);
            // One ContentValues instance is reused for every package and cleared at the top of
            // each pass, so a column set for one package never leaks into the next.
            ContentValues contentValues = new ContentValues();
            ArrayList<DbPermissionItem> dbPermissionItems = new ArrayList<>(16);
            // getElementsByTagName matches package elements at any depth under the root, in
            // document order.
            NodeList packageNodeList = documentElement.getElementsByTagName("package");
            int packageCount = packageNodeList.getLength();
            for (int i = 0; i < packageCount; ++i) {
                contentValues.clear();
                Element packageElement = (Element) packageNodeList.item(i);
                String packageName = packageElement.getAttribute("packageName");
                contentValues.put("packageName", packageName);
                DbPermissionItem dbPermissionItem = new DbPermissionItem(packageName);
                NodeList codeChild = packageElement.getElementsByTagName("permissionCode");
                // Only the first permissionCode descendant is used; when there is none the column
                // is left out of the row and the item's setter is not called.
                if (codeChild.getLength() > 0 && codeChild.item(0) instanceof Element) {
                    Element element = (Element) codeChild.item(0);
                    // The row keeps the raw text while the item gets the parsed number, so text
                    // such as "abc" stays as-is in the row but becomes 0 on the item.
                    contentValues.put("permissionCode", element.getTextContent());
                    dbPermissionItem.setPermissionCode(parseBigInteger(element.getTextContent()));
                }
                NodeList flagChild = packageElement.getElementsByTagName("permissionCfg");
                if (flagChild.getLength() > 0 && flagChild.item(0) instanceof Element) {
                    Element element = (Element) flagChild.item(0);
                    contentValues.put("permissionCfg", element.getTextContent());
                    dbPermissionItem.setPermissionCfg(parseBigInteger(element.getTextContent()));
                }
                // A copy is added because contentValues is cleared and refilled on the next pass;
                // adding the instance itself would leave every entry holding the last package's
                // values.
                list.add(new ContentValues(contentValues));
                dbPermissionItems.add(dbPermissionItem);
            }
            // The helper receives the whole item list at once, after every package is read and
            // before the other sections are parsed.
            HwPermissionHelper.setRecommendPermission(dbPermissionItems);

            // 获取所有全局默认权限设置
            parseGlobalSettings(documentElement);

            // 获取权限管控配置
            parsePermissionSwitch(documentElement);

            // 获取最小权限配置
            parseMinPermissions(documentElement);
            return list;
        } catch (XmlParseException e) {
            Logger2.logError("RecommendPermPlugin", e.getMessage());
            // On an XmlParseException the message is logged and an empty list is returned instead
            // of rows.
            return new ArrayList<>(16);
        }
    }

    /**
     * 获取最小权限配置
     */
    public static void parseMinPermissions(Element documentElement) {
        // Only the first minPermissions element is read; if none exists the helper is not called
        // at all.
        NodeList globalSettings = documentElement.getElementsByTagName("minPermissions");
        if (globalSettings == null || globalSettings.getLength() == 0) {
            return;
        }
        Element first = (Element) globalSettings.item(0);
        // Each packages element yields one item, even when it holds no recognised minPermission,
        // in which case its string is empty.
        NodeList packages = first.getElementsByTagName("packages");
        int packageCount = packages.getLength();
        ArrayList<DbPermissionItem> dbPermissionItems = new ArrayList<>(packageCount);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < packageCount; ++i) {
            Element packageElement = (Element) packages.item(i);
            String packageName = packageElement.getAttribute("packageName");
            NodeList minPermissions = packageElement.getElementsByTagName("minPermission");
            int minCount = minPermissions.getLength();
            DbPermissionItem dbPermissionItem = new DbPermissionItem(packageName);
            // 清空buffer
            builder.setLength(0);
            // Builds "name,code" pairs joined by semicolons; e.g. CAMERA with type duringUse
            // followed by SMS with type deny gives "CAMERA,2;SMS,0".
            for (int j = 0; j < minCount; ++j) {
                Element minElement = (Element) minPermissions.item(j);
                String permission = minElement.getAttribute("name");
                String permType = minElement.getAttribute("type");
                if (permissionTypeCodes.containsKey(permType)) {
                    // The separator goes in front of an entry only when the buffer already holds
                    // something, so skipped unknown types never leave leading or doubled
                    // semicolons.
                    if (builder.length() > 0) {
                        builder.append(";");
                    }
                    builder.append(permission);
                    builder.append(",");
                    builder.append(permissionTypeCodes.get(permType));
                }
            }
            dbPermissionItem.setMinPermissionMap(builder.toString());
            dbPermissionItems.add(dbPermissionItem);
        }
        HwPermissionHelper.setMinimumPermission(dbPermissionItems);
    }

    /**
     * 获取权限管控配置
     */
    public static void parsePermissionSwitch(Element documentElement) {
        // Same shape as parseMinPermissions but for the first permissionSwitch element: each
        // packageNames child yields an item whose string lists its escapePermission names.
        NodeList globalSettings = documentElement.getElementsByTagName("permissionSwitch");
        if (globalSettings == null || globalSettings.getLength() == 0) {
            return;
        }
        Element first = (Element) globalSettings.item(0);
        NodeList packages = first.getElementsByTagName("packageNames");
        int packageCount = packages.getLength();
        ArrayList<DbPermissionItem> dbPermissionItems = new ArrayList<>(packageCount);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < packageCount; ++i) {
            Element packageElement = (Element) packages.item(i);
            String packageName = packageElement.getAttribute("packageName");
            NodeList minPermissions = packageElement.getElementsByTagName("escapePermission");
            int minCount = minPermissions.getLength();
            DbPermissionItem dbPermissionItem = new DbPermissionItem(packageName);
            // 清空buffer
            builder.setLength(0);
            // Names are joined with semicolons and carry no type codes; the index check keeps a
            // trailing separator off, e.g. A and B give "A;B", and an element with no name
            // attribute still adds an empty slot.
            for (int j = 0; j < minCount; ++j) {
                Element minElement = (Element) minPermissions.item(j);
                String permission = minElement.getAttribute("name");
                builder.append(permission);
                if (j != minCount - 1) {
                    builder.append(";");
                }
            }
            // The string goes through the same setter used for minimum permissions, then the list
            // is passed to setPermissionSwitch.
            dbPermissionItem.setMinPermissionMap(builder.toString());
            dbPermissionItems.add(dbPermissionItem);
        }
        HwPermissionHelper.setPermissionSwitch(dbPermissionItems);
    }

    /**
     * 从XML中获取全局默认权限设置
     */
    public static void parseGlobalSettings(Element documentElement) {
        // global settings
        PermissionSettingsSink globalSink = new PermissionSettingsSink();
        // Every globalSetting element anywhere in the document contributes its name and value
        // attributes to the sink's additionals.
        NodeList globalSettings = documentElement.getElementsByTagName("globalSetting");
        int globalCount = globalSettings.getLength();
        for (int i = 0; i < globalCount; ++i) {
            Node item = globalSettings.item(i);

            if (!(item instanceof Element)) {
                continue;
            }

            Element settingElement = (Element) item;
            String name = settingElement.getAttribute("name");
            String value = settingElement.getAttribute("value");
            globalSink.additionals.put(name, value);
        }

        // additional setting, set the permission flag
        NodeList additionalNodes = documentElement.getElementsByTagName("additional");
        // Each additional element ties its packageName to the numbers found in its permissionFlags
        // children.
        int additionalLength = additionalNodes.getLength();
        for (int i = 0; i < additionalLength; ++i) {
            Node additional = additionalNodes.item(i);

            if (!(additional instanceof Element)) {
                continue;
            }

            Element additionalElement = (Element) additional;
            String pkgName = additionalElement.getAttribute("packageName");
            NodeList permissionFlags = additionalElement.getElementsByTagName("permissionFlags");
            int permissionFlagsCount = permissionFlags.getLength();
            for (int j = 0; j < permissionFlagsCount; ++j) {
                Node permissionFlag = permissionFlags.item(j);
                if (!(permissionFlag instanceof Element)) {
                    continue;
                }

                Element permissionFlagElement = (Element) permissionFlag;
                String permission = permissionFlagElement.getTextContent();
                try {
                    // Text is trimmed before parsing so surrounding whitespace is tolerated; a
                    // non-numeric flag is logged and skipped while the remaining flags are still
                    // read.
                    globalSink.permissionFlags.put(pkgName, Integer.valueOf(permission.trim()));
                } catch (NumberFormatException e) {
                    Logger2.logError("RecommendPermPlugin", "get wrong permission flag format: " + e.getMessage());
                }
            }
        }

        // The sink is flushed once, after both sections are collected, so a document with neither
        // section still calls sink() with nothing added.
        globalSink.sink();
    }
}
