/*
 * Builds the list of protected paths from the current storage paths and the
 * space/apk_protected.xml entry, using the app context held in SystemUtils.
 */
package app.event;

import android.content.Context;

import app.context2.SystemUtils;
import app.log.HwLog2;
import app.storage.StoragePath;
import app.storage.StoragePathList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ProtectedPathList {
  public final ArrayList<String> paths;

  public static ProtectedPathList instance;

  public ProtectedPathList() {
    StoragePathList storageList = StoragePath.loadStoragePaths();
    Context context = SystemUtils.appContext;
    List<String> list;
    // Without an app context the list is empty, so paths is never null.
    if (context != null) {
      list = SystemUtils.getSpacePathList(
              context,
              storageList,
              "space/apk_protected.xml");
    } else {
      HwLog2.warnLog("SpaceXmlHelper", "getApkProtectedPath(): context is null or entry set is null");
      list = Collections.emptyList();
    }
    paths = new ArrayList<>(list);
  }
}
