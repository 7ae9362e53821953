/*
 * Reads the camera directory path once, at class load, from a system property, defaulting to
 * /DCIM/Camera.
 */
package norlevia;

import com.hihonor.android.os.SystemPropertiesEx;

/**
 * Camera数据路径
 *
 */
public final class CameraDirectory {

  public static final String path;

  static {
    String cameraPath = SystemPropertiesEx.get("msc.camera.directory", "/DCIM/Camera");
    path = cameraPath;
  }
}
