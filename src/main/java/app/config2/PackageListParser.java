/*
 * Turns a DOM tree of package elements into a list of PackageEntry objects, each holding a package
 * name plus a uid and a category index read from nested item elements. One shared instance is
 * reached through getInstance, which the nested holder class creates on first use. That instance
 * carries a mutable entry list and a lock object for other code to coordinate on. Parsing itself
 * is static and keeps no state, while refreshAsync hands the shared instance to a
 * DispatchRunnable.
 */
package app.config2;

import app.cache.DispatchRunnable;
import app.helper.FragmentUtils;
import app.pkglist.PackageEntry;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class PackageListParser {
    public ArrayList packageEntries = new ArrayList<>();
    public final Object lock = new Object();

    /**
     * Holder idiom: the JVM initializes this class, and with it the single instance, only when
     * getInstance first reads it, so creation is lazy and needs no explicit locking.
     */
    public static final class InstanceHolder {
        public static final PackageListParser instance = new PackageListParser();
    }

    public static final PackageListParser getInstance() {
        return InstanceHolder.instance;
    }

    // Returns null when there is no root element or no "package" node list.
    public static ArrayList parsePackages(Element rootElement) {
        ArrayList packages = new ArrayList<>();
        NodeList nodeList;
        Unit unit;
        // getElementsByTagName matches all descendants, not only direct children, so package
        // elements at any depth are collected.
        if (rootElement != null && (nodeList = rootElement.getElementsByTagName("package")) != null) {
            int nodeLength = nodeList.getLength();
            for (int i = 0; i < nodeLength; i++) {
                Node nodeName = nodeList.item(i);
                Element node = null;
                if (nodeName instanceof Element) {
                    node = (Element) nodeName;
                }
                if (node != null) {
                    String pkgName = node.getAttribute("name");
                    NodeList nodeArray = node.getElementsByTagName("item");
                    // Both stay -1 when no matching item exists; when several items share a name,
                    // the last one in document order wins.
                    int uid = -1;
                    int categoryIndex = -1;
                    if (nodeArray != null) {
                        int InnerNodeCount = nodeArray.getLength();
                        for (int j = 0; j < InnerNodeCount; j++) {
                            Node innerNode = nodeArray.item(j);
                            Element elementInner = null;
                            if (innerNode instanceof Element) {
                                elementInner = (Element) innerNode;
                            }
                            if (elementInner != null) {
                                String itemName = elementInner.getAttribute("name");
                                if (Intrinsics.areEqual(itemName, "uid")) {
                                    uid = FragmentUtils.getIntegerSafe(0, elementInner.getTextContent());
                                } else if (Intrinsics.areEqual(itemName, "categoryIndex")) {
                                    categoryIndex = FragmentUtils.getIntegerSafe(0, elementInner.getTextContent());
                                }
                            }
                        }
                    }
                    Intrinsics.checkNotNullExpressionValue(pkgName, "pkgName");
                    packages.add(new PackageEntry(uid, categoryIndex, pkgName));
                }
            }
            // unit only records which branch ran: non-null means the list is returned, possibly
            // empty when no package elements exist, while null makes the method return null.
            unit = Unit.INSTANCE;
        } else {
            unit = null;
        }
        if (unit == null) {
            return null;
        }
        return packages;
    }

    public final void refreshAsync() {
        new DispatchRunnable(16, this).run();
    }

}
