/*
 * Wraps a String-keyed map so it can be put into a Bundle as a Serializable; setMap keeps the
 * given reference and getMap returns it.
 */
package com.hihonor.securitycenter.antivirus.ai;

import java.io.Serializable;
import java.util.Map;

public class SerializableMap implements Serializable {
    private static final long serialVersionUID = -1316430400261947863L;

    private Map<String, Object> mMap;

    /**
     * getMap
     *
     * @return mMap
     */
    public Map<String, Object> getMap() {
        return mMap;
    }

    /**
     * setMap
     * @param mMap map
     */
    public void setMap(Map<String, Object> mMap) {
        this.mMap = mMap;
    }
}
