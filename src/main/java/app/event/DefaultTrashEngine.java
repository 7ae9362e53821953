package app.event;

import android.content.Context;

import app.context2.SystemUtils;
import app.log.HwLog2;
import cache.ScannerFactory;
import space.cleaner.CompositeTask;
import space.cleaner.FileRecord;
import space.cleaner.Initializer;
import space.cleaner.SpaceConst;
import space.cleaner.TaskProvider;

public final class DefaultTrashEngine implements TaskProvider {

  public ScannerFactory scannerFactory;
  public final Context context;

  public DefaultTrashEngine(Context context) {
    this.context = context;
    this.scannerFactory = new ScannerFactory(context);
  }

  @Override
  public Initializer getState() {
    // The scan tasks come from this app's own scanner factory, so the engine is always ready.
    return SystemUtils.INSTANCE;
  }

  @Override
  public FileRecord createTask(ScanParams params) {
    CompositeTask compositeTask = null;
    // Only types 0, 3, 4, 5, 7 and 9 get a scanner. Type 1 and unknown types return null, and only
    // unknown types are logged.
    switch (params.scanType) {
      case 0:
      case 3:
      case 4:
      case 5:
      case 7:
      case 9:
        compositeTask = new TrashScannerImpl(context, null, scannerFactory.createScanner(params));
        break;
      case 1:
        // Type 1 gets no scanner, without a log entry.
        break;
      default:
        HwLog2.errorLog("TrashEngineImpl", "getScanner unknown scan param, type" +
            params.scanType);
        break;
    }
    if (compositeTask != null) {
      // The shared executor is set only on tasks that were actually created.
      compositeTask.setExecutor(SpaceConst.executor);
    }
    return compositeTask;
  }

  @Override
  public boolean canScan(ScanParams angs) {
    // Every scan type is accepted, including those for which createTask returns null.
    return true;
  }

  @Override
  public void destroy() {
    // The scanner factory has nothing to release.
  }
}
