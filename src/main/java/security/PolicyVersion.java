/*
 * Tracks one version number per policy key in a map seeded from a fixed key list, and persists the
 * values one key at a time in a private SharedPreferences file. load builds a fresh instance from
 * the stored values. getVersion and compareVersion read the map. save writes back a single key
 * after a caller has updated the public map.
 */
package security;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collections;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class PolicyVersion {
    public static final ArrayList<String> policyKeys = new ArrayList();
    public HashMap<String, Long> versions;

    static {
        Collections.addAll(policyKeys, "timestamp", "blackAppVersion", "mdmBlackCertVersion", "newOneTimePermissionControlVersion");
    }

    public PolicyVersion() {
        this(0);
    }

    /**
     * Seeds every policy key with the same starting value, so a new instance never lacks a known
     * key; the no-argument constructor gives all four keys the value 0.
     */
    public PolicyVersion(long initialVersion) {
        ArrayList arrayList = policyKeys;
        this.versions = new HashMap(arrayList.size());
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            this.versions.put((String) it.next(), Long.valueOf(initialVersion));
        }
    }

    /**
     * Negative, zero or positive as the first holder's value for key is lower than, equal to or
     * higher than the second's; a key missing from either map counts as 0.
     */
    public static int compareVersion(PolicyVersion policyVersion1, PolicyVersion policyVersion2, String key) {
        Long version = Long.valueOf(policyVersion1.getVersion(key));
        return Long.compare(version.longValue(), Long.valueOf(policyVersion2.getVersion(key)).longValue());
    }

    /**
     * Keys never stored read back as 0, so a fresh install loads all zeros. The containsKey check
     * always passes here, because the new instance was seeded with every policy key.
     */
    public static PolicyVersion load(Context context) {
        PolicyVersion policyVersion = new PolicyVersion();
        SharedPreferences sharedPreferences = context.getSharedPreferences("cloudPolicyConfigFileMsg", Context.MODE_PRIVATE);
        Iterator it = policyKeys.iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            Long version = Long.valueOf(sharedPreferences.getLong(key, 0));
            if (policyVersion.versions.containsKey(key)) {
                policyVersion.versions.put(key, version);
            }
        }
        return policyVersion;
    }

    public final long getVersion(String key) {
        return this.versions.getOrDefault(key, Long.valueOf(0)).longValue();
    }

    /**
     * Writes only this one key and does nothing for a key absent from the map; apply updates the
     * in-memory preferences at once and writes to disk asynchronously.
     */
    public final void save(Context context, String key) {
        if (this.versions.containsKey(key)) {
            Long version = this.versions.get(key);
            SharedPreferences.Editor editor = context.getSharedPreferences("cloudPolicyConfigFileMsg", Context.MODE_PRIVATE).edit();
            editor.putLong(key, version.longValue());
            editor.apply();
        }
    }

    @Override
    public final String toString() {
        // HashMap order is unspecified and entries have no separator, giving e.g.
        // PolicyVersion{timestamp[0]blackAppVersion[0]...} in some order.
        StringBuilder stringBuilder = new StringBuilder("PolicyVersion");
        stringBuilder.append("{");
        for (Map.Entry<String, Long> entry : this.versions.entrySet()) {
            stringBuilder.append(entry.getKey());
            stringBuilder.append("[").append(entry.getValue()).append("]");
        }
        stringBuilder.append("}");
        return stringBuilder.toString();
    }
}
