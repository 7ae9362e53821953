/*
 * Listener receiving a device id and the property that changed.
 */
package app.callback2;

import com.hihonor.devicemanager.Property;

public interface DevicePropertyListener {
  void onPropertyChanged(String deviceId, Property property);
}
