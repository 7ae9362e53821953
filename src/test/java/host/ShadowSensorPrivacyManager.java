package host;

import android.hardware.SensorPrivacyManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Host stand-in: the device's sensor privacy service (the camera and microphone switches for every
 * app) is not on Robolectric's host. Here the state of each sensor is kept for the running test,
 * and a change reaches the listeners added for that sensor.
 */
@Implements(value = SensorPrivacyManager.class, isInAndroidSdk = false)
public class ShadowSensorPrivacyManager {
    private static final Map<Integer, Boolean> PRIVACY = new HashMap<>();
    private static final Map<Integer, List<SensorPrivacyManager.OnSensorPrivacyChangedListener>> LISTENERS = new HashMap<>();

    @Implementation
    protected boolean isSensorPrivacyEnabled(int sensor) {
        return PRIVACY.getOrDefault(sensor, false);
    }

    @Implementation
    protected void setSensorPrivacyForProfileGroup(int source, int sensor, boolean enable) {
        PRIVACY.put(sensor, enable);
        for (SensorPrivacyManager.OnSensorPrivacyChangedListener listener : LISTENERS.getOrDefault(sensor, List.of())) {
            listener.onSensorPrivacyChanged(sensor, enable);
        }
    }

    @Implementation
    protected void addSensorPrivacyListener(int sensor, SensorPrivacyManager.OnSensorPrivacyChangedListener listener) {
        LISTENERS.computeIfAbsent(sensor, s -> new ArrayList<>()).add(listener);
    }

    @Resetter
    public static void reset() {
        PRIVACY.clear();
        LISTENERS.clear();
    }
}
