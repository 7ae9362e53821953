/*
 * Holds one parsed privacy statement: optional title, package, class and action strings, plus
 * meta-data values grouped by name in a map that starts empty.
 */
package privacy;

import java.util.HashMap;
import java.util.List;

public final class PrivacyStatement
{

    public String action;
    public String className;
    public HashMap<String, List<String>> metaData;
    public String packageName;
    public String title;

    public PrivacyStatement()
    {
        title = null;
        packageName = null;
        className = null;
        action = null;
        metaData = new HashMap<>();
    }
}
