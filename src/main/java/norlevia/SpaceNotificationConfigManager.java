/*
 * Parses the bundled asset XML of space-cleaning notification settings into NotificationConfig
 * objects, keyed by supported storage capacity. The single manager is built on first access of
 * ConfigHolder, and its constructor does all the parsing: each config element starts from default
 * values, and each of its item elements overrides one field by name. Parse errors are logged and
 * leave whatever configs were stored before the failure.
 */
package norlevia;

import android.content.Context;

import java.util.TreeMap;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import app.context2.SystemUtils;
import app.log.HwLog2;
import kotlin.jvm.internal.Intrinsics;
import app.xml.XmlParseException;
/**
 * 负责读取空间清理的通知配置文件。
 *
 */
public final class SpaceNotificationConfigManager {

  public volatile boolean ready = true;
  public NotificationConfig defaultConfig;
  /**
   * Sorted ascending by supportStorageCapacity, so neighbouring capacities can be found with
   * TreeMap lookups.
   */
  public TreeMap<Integer, NotificationConfig> configs = new TreeMap<>();
  /**
   * Field defaults apply to any property a config element leaves out.
   */
  public static final class NotificationConfig {

    public int supportStorageCapacity = -1;
    public int notificationMinPeriodDays = 1;
    public int notificationMaxPeriodDays = 7;
    public float levelOneThresholdPercent = 10f;
    public float levelOneTriggerDecreasePercent = 1f;
    public float levelOneTriggerCleanablePercent = 1f;
    /**
     * Byte values use the same scaling as applyProperty: 3000000000 equals 3000 times 1000000.
     */
    public long levelTwoThreshold = 3000000000L;
    public long levelTwoTriggerDecreaseThreshold = 100000000L;
    public long levelTwoTriggerCleanableThreshold = 100000000L;
    public long levelThreeThreshold = 100000000L;
    /**
     * These two default to 0 when not set.
     */
    public long levelThreeTriggerDecreaseThreshold;
    public long levelThreeTriggerCleanableThreshold;

    public NotificationConfig() {
    }

    public final float getLevelOneThresholdPercent() {
      return levelOneThresholdPercent;
    }

    /**
     * 解析配置属性并应用
     * @param name XML中PropertyName字段
     * @param value XML中PropertyValue字段
     */
    public final void applyProperty(String name, String value) {
      try {
        if (Intrinsics.areEqual("supportStorageCapacity", name)) {
          supportStorageCapacity = Integer.parseInt(value);
        } else if (Intrinsics.areEqual("notificationMinPeriodDays", name)) {
          notificationMinPeriodDays = Integer.parseInt(value);
        } else if (Intrinsics.areEqual("notificationMaxPeriodDays", name)) {
          notificationMaxPeriodDays = Integer.parseInt(value);
        } else if (Intrinsics.areEqual("levelOneThresholdPercent", name)) {
          levelOneThresholdPercent = Float.parseFloat(value);
        } else if (Intrinsics.areEqual("levelOneTriggerDecreasePercent", name)) {
          levelOneTriggerDecreasePercent = Float.parseFloat(value);
        } else if (Intrinsics.areEqual("levelOneTriggerCleanablePercent", name)) {
          levelOneTriggerCleanablePercent = Float.parseFloat(value);
        } else if (Intrinsics.areEqual("levelTwoThreshold", name)) {
          // The XML value is read as an int and multiplied in long arithmetic, since 1000000L is
          // long: "3000" gives 3000000000, so no int overflow occurs.
          levelTwoThreshold = Integer.parseInt(value) * 1000000L;
        } else if (Intrinsics.areEqual("levelTwoTriggerDecreaseThreshold", name)) {
          levelTwoTriggerDecreaseThreshold = Integer.parseInt(value) * 1000000L;
        } else if (Intrinsics.areEqual("levelTwoTriggerCleanableThreshold", name)) {
          levelTwoTriggerCleanableThreshold = Integer.parseInt(value) * 1000000L;
        } else if (Intrinsics.areEqual("levelThreeThreshold", name)) {
          levelThreeThreshold = Integer.parseInt(value) * 1000000L;
        } else if (Intrinsics.areEqual("levelThreeTriggerDecreaseThreshold", name)) {
          levelThreeTriggerDecreaseThreshold = Integer.parseInt(value) * 1000000L;
        } else if (Intrinsics.areEqual("levelThreeTriggerCleanableThreshold", name)) {
          levelThreeTriggerCleanableThreshold = Integer.parseInt(value) * 1000000L;
        } else {
          HwLog2.errorLog("SpaceNotificationConfigManager", "The property name: " + name +
              " is invalid");
        }
      } catch (NumberFormatException e) {
        HwLog2.errorLog("SpaceNotificationConfigManager",
            "NumberFormatException occurred while parsing the config property");
      }
    }
  }

  /**
   * Holder idiom: JVM class initialisation builds the manager once, on first access to this class.
   */
  public static final class ConfigHolder {

    public static final SpaceNotificationConfigManager manager =
        new SpaceNotificationConfigManager();
  }

  public SpaceNotificationConfigManager() {
    boolean success = true;
    try {
      Context context = SystemUtils.appContext;
      Intrinsics.checkNotNullExpressionValue(context, "getContext()");

      // Matches config elements at any depth under the root, in document order.
      NodeList configNodeList = SystemUtils.parseAssetXmlRoot(context,
              "cloud/config/spaceNotificationConfig.xml").getElementsByTagName("config");
      int numConfigs = configNodeList.getLength();

      for (int index = 0; index < numConfigs; index++) {
        Node configNode = configNodeList.item(index);
        Element configElement = configNode instanceof Element ? (Element) configNode : null;
        if (configElement != null) {
            NotificationConfig notificationConfig = new NotificationConfig();
            // Also matches item elements nested at any depth inside this config.
            NodeList itemNodeList = configElement.getElementsByTagName("item");
            int numItems = itemNodeList.getLength();

            for (int j = 0; j < numItems; ++j) {
                Node itemNode = itemNodeList.item(j);
                Element itemElement = itemNode instanceof Element ?
                    (Element) itemNode : null;
                if (itemElement != null) {
                    String propertyName = itemElement.getAttribute("name");
                    String propertyValue = itemElement.getTextContent();
                    Intrinsics.checkNotNullExpressionValue(propertyName,
                        "propertyName");
                    Intrinsics.checkNotNullExpressionValue(propertyValue,
                        "propertyValue");
                    notificationConfig.applyProperty(propertyName, propertyValue);
                }
            }

            // A config with capacity 0 is dropped, while one without the item keeps the default
            // key -1. A later config with the same key replaces the earlier one.
            int key = notificationConfig.supportStorageCapacity;
            if (key != 0) {
                TreeMap<Integer, NotificationConfig> treeMap = configs;
                if (treeMap != null) {
                    treeMap.put(key, notificationConfig);
                }
            }
        }
    }

    } catch (XmlParseException e) {
      success = false;
      HwLog2.errorLog("SpaceNotificationConfigManager",
              "XmlParserException occurred while parsing space notification config file");
    } catch (Exception e) {
      success = false;
      HwLog2.errorLog("SpaceNotificationConfigManager",
              "Exception occurred while parsing space notification config file");
    }
    if (!success) {
      HwLog2.warnLog("SpaceNotificationConfigManager", "Fail to parse space notification config");
    }
  }
}
