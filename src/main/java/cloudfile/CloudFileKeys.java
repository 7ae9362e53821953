/*
 * Maps each local config name to the file id the cloud knows that file by. The static block fills
 * the map once, when the class loads, and callers then look up a file id by its name.
 */
package cloudfile;

import java.util.HashMap;

/**
 * The cloud's file id of each downloaded config file, by the name the app keeps its version under.
 */
public final class CloudFileKeys {
    /**
     * Public and mutable, so any code can add or replace entries. Keys are the local names and
     * values are the cloud file ids.
     */
    public static final HashMap<String, String> fileKeyMap = new HashMap<>();

    static {
        fileKeyMap.put("traffic_classification", "com.hihonor.systemmanager$$Version$$HwSystemManager$$trafficClassification.xml");
        fileKeyMap.put("media_scan_config", "com.hihonor.systemmanager$$MAGIC-ALL$$HwSystemManager$$media_scan_config.xml");
        fileKeyMap.put("gallery_garbage_album_list", "com.hihonor.systemmanager$$MAGIC-ALL$$HwSystemManager$$gallery_garbage_album_list.xml");
        fileKeyMap.put("thirdPartyManagerControl", "com.hihonor.systemmanager$$MAGIC-ALL$$HwSystemManager$$thirdPartyManagerControl.xml");
        fileKeyMap.put("cloudProperties", "com.hihonor.systemmanager$$MAGIC-ALL$$HwSystemManager$$cloudProperties");
        fileKeyMap.put("iSecurityPolicy", "com.hihonor.systemmanager$$MAGIC-ALL$$HwSystemManager$$iSecurityPolicy.xml");
        fileKeyMap.put("iSecuritySignature", "com.hihonor.systemmanager$$MAGIC-ALL$$HwSystemManager$$iSecuritySignature");
    }

    private CloudFileKeys() {
    }
}
