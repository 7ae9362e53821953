/*
 * Starts a type 8 scan on the shared CacheEngine, or reports failure to the callback when the
 * engine refuses it.
 */
package app.event;

import app.cache.CacheEngine;
import app.cache.DispatchRunnable;

import space.cleaner.SpaceConst;

public final class TrashLauncher {

  public static void launch(final TaskListener.ValueCallback callback) {
    final CacheEngine engine = CacheEngine.getInstance();
    final ScanParams angs = new ScanParams();
    angs.scanType = 8;
    if (engine.canScan(angs)) {
      engine.cachedRef = null;
      // The callback is registered before the dispatch is queued on the executor.
      engine.getCacheOrWait(callback);
      SpaceConst.executor.execute(new DispatchRunnable(0, engine));
    } else {
      callback.onRestoreFailed();
    }
  }
}
