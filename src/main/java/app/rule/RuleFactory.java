/*
 * On the first getRule call that finds the map empty, builds a name-to-Filter map from the asset
 * grule/all_concrete_rules.xml, then serves lookups from it. Each Package element gives a package
 * path and each Rule element inside it a class name; the joined name is instantiated through
 * CommonUtils.newInstanceOf and kept only if it is a Filter.
 */
package app.rule;

import android.content.Context;
import android.util.ArrayMap;

import app.context.CommonUtils;
import app.context2.SystemUtils;
import app.filter2.Filter;
import app.log.HwLog2;
import app.xml.XmlParseException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The factory to deal with rule instance.
 *
 */
public final class RuleFactory {
    public static final RuleFactory INSTANCE = new RuleFactory();

    public static final ArrayMap<String, Filter<?>> rules = new ArrayMap<>();

    public static void loadRules(String rulePackage, Element element) {
        // getElementsByTagName matches Rule elements at any depth below the package.
        NodeList ruleNodes = element.getElementsByTagName("Rule");
        final int ruleCount = ruleNodes.getLength();

        for (int j = 0; j < ruleCount; j++) {
            Node tmp = ruleNodes.item(j);
            Element child = tmp instanceof Element ? (Element) tmp : null;
            if (child != null) {
                String className = child.getAttribute("name");
                // E.g. path a.b with name X loads class a.b.X, stored under key X; a later rule
                // with the same name replaces the earlier one.
                String ruleNameAbsolute = rulePackage + "." + className;

                Object object = CommonUtils.newInstanceOf(ruleNameAbsolute);
                Filter<?> rule = object instanceof Filter ? (Filter<?>) object : null;
                if (rule != null) {
                    rules.put(className, rule);
                }
            }
        }
    }

    /**
     * Get rule with the specific name
     */
    public Filter<?> getRule(Context context, final String ruleName) {
        synchronized (RuleFactory.this) {
            // Loading happens under the instance lock; after a parse error the map stays empty, so
            // the next call tries again.
            if (rules.isEmpty()) {

                try {

                    Element rootEle = SystemUtils.parseAssetXmlRoot(context, "grule/all_concrete_rules.xml");
                    NodeList packageElements = rootEle.getElementsByTagName("Package");
                    final int packageCount = packageElements.getLength();

                    for (int i = 0; i < packageCount; i = i + 1) {
                        Node item = packageElements.item(i);
                        Element element = item instanceof Element ? (Element) item : null;
                        if (element == null) {
                            continue;
                        }

                        String rulePackage = element.getAttribute("path");

                        loadRules(rulePackage, element);
                    }
                } catch (XmlParseException e) {
                    HwLog2.errorLog("RuleFactory",  "parseConcreteRule catch exception");
                }
            }
        }

        // Returns null for any name that was not loaded.
        return rules.get(ruleName);
    }
}
