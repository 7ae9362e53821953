/*
 * Maps package names to fixed hash strings in a static table filled once when the class loads; two
 * of the three packages share the same value.
 */
package app.config;

import android.util.ArrayMap;

public final class TrustedAppHashes {
    public static final ArrayMap<String, String> appHashes;

    static {
        ArrayMap<String, String> arrayMap = new ArrayMap<>(12);
        appHashes = arrayMap;
        arrayMap.put("com.hihonor.magichome", "w5k6XqqOQagC2peu3bOZZC8vbWjopvx3TDJT8WgPD/U=");
        arrayMap.put("com.hihonor.health", "w5k6XqqOQagC2peu3bOZZC8vbWjopvx3TDJT8WgPD/U=");
        arrayMap.put("com.hihonor.hnoffice", "X6xtyVvpLHwJA/qBzJAM1DchZMlGqvPBuWutmMdFYkk=");
    }
}
