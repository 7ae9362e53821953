/*
 * Loads the space-cleaning feature object once, on demand, and offers helpers that reset it and
 * start its services or activity. The first getCleaner call runs CleanerLoader through a Kotlin
 * lazy: it records the Application, builds a feature entry by reflection, asks it to load the
 * feature by interface name, and keeps the result only if it implements ICynoLin. LoaderEntry
 * wraps an entry object that is not an IFeatureEntry and forwards calls to it by method name. Any
 * failed step yields null, so callers must check for it.
 */
package norlevia;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.hihonor.android.content.ContextEx;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.systemmanager.appfeature.cynolin.IFeatureEntry;
import com.hihonor.systemmanager.appfeature.cynolin.ICynoLin;

import java.lang.reflect.Constructor;

import app.context2.SystemUtils;
import app.helper.SystemHelper;
import app.log.HwLog2;
import common.handler.FeatureHandle;
import common.handler.FeatureHandle;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import reflect.ReflectUtils;
/**
 * 空间清理相关接口的加载类
 *
 */
public final class EvmeLixFeatureWrapper {

  /**
   * Default Kotlin lazy: the first getValue runs CleanerLoader under a lock and caches its result,
   * including null, for all later calls.
   */
  public static final Lazy lazyCleaner;

  public static final EvmeLixFeatureWrapper instance = new EvmeLixFeatureWrapper();
  /**
   * Written only when a load succeeds, so it stays null after a failed load.
   */
  public static volatile ICynoLin cleaner;

  private static final class CleanerLoader extends Lambda<ICynoLin> implements
      Function0<ICynoLin> {

    public static final CleanerLoader instance = new CleanerLoader();

    public CleanerLoader() {
      super(0);
    }

    @Override
    public final ICynoLin invoke() {
      // The unused local only forces AppContextHolder to initialise; the Application must be
      // stored before the reflective constructor call below reads it.
      AppContextHolder appContextHolder = AppContextHolder.instance;
      Application context = SystemUtils.application;
      Intrinsics.checkNotNullExpressionValue(context, "getApplication()");
      AppContextHolder.application = context;
      String clazz = "com.hihonor.systemmanager.appfeature.cynolin.ICynoLin";

      EvmeLixFeatureWrapper instance = EvmeLixFeatureWrapper.instance;
      HwLog2.infoLog("FLTAG.AFL",
          "loadFeature entryClazz:com.hihonor.featurelayer.feature.dynamic.FeatureEntry clazz:com.hihonor.systemmanager.appfeature.cynolin.ICynoLin");
      // The feature entry is created by reflection with the application as its only argument
      Class<?> entryClass = ReflectUtils.findClass("com.hihonor.featurelayer.feature.dynamic.FeatureEntry");
      IFeatureEntry entry = null;
      // Each reflective step may yield null, and the chain stops at the first null, leaving entry
      // null.
      if (entryClass != null) {
        Constructor<?> constructor = ReflectUtils.getConstructor(entryClass, Context.class);
        if (constructor != null) {
          Object featureEntry = ReflectUtils.newInstance(constructor,
              new Object[] {AppContextHolder.application});
          if (featureEntry instanceof IFeatureEntry) {
            entry = (IFeatureEntry) featureEntry;
          } else if (featureEntry != null) {
            // Any other non-null object is adapted so its methods are reached by name.
            entry = new LoaderEntry(featureEntry);
          }
        }
      }
      FeatureHandle iFeature = null;
      if (entry != null) {
        iFeature = entry.loadFeature(clazz);
      }
      if (iFeature == null) {
        Log.i("FLTAG.AFL", "loadFeature fail, iFeature is null");
      }
      ICynoLin cleaner = null;
      if (iFeature instanceof ICynoLin) {
        cleaner = (ICynoLin) iFeature;
      }
      if (cleaner == null) {
        HwLog2.errorLog("EvmeLixFeatureWrapper", "ISpcaCleaner not found");
      } else {
        EvmeLixFeatureWrapper.cleaner = cleaner;
      }
      // Returns the static field rather than the local, which on a failed load is whatever was
      // stored before, null on the first run.
      return EvmeLixFeatureWrapper.cleaner;
    }
  }

  /**
   * The loader is built without the app's classes, so it can't extend IFeatureEntry: its
   * loadFeature(String) and releaseFeature(Object) are reached by name.
   */
  private static final class LoaderEntry extends IFeatureEntry {
    private final Object loader;

    LoaderEntry(Object loader) {
      super(AppContextHolder.application);
      this.loader = loader;
    }

    @Override
    public FeatureHandle loadFeature(String featureName) {
      // A result that is not a FeatureHandle, including null, becomes null.
      Object feature = ReflectUtils.invoke(loader,
          ReflectUtils.getMethod(loader.getClass(), "loadFeature", String.class), featureName);
      return feature instanceof FeatureHandle ? (FeatureHandle) feature : null;
    }

    @Override
    public int releaseFeature(FeatureHandle featureHandle) {
      // -1 is the value returned when the reflective call yields nothing or a non-Integer.
      Object result = ReflectUtils.invokeWithDefault(
          ReflectUtils.getMethod(loader.getClass(), "releaseFeature", Object.class), loader,
          new Object[] {featureHandle}, -1);
      return result instanceof Integer ? (Integer) result : -1;
    }
  }

  static {
    Lazy<ICynoLin> lazy = LazyKt.lazy(CleanerLoader.instance);
    lazyCleaner = lazy;
  }

  public EvmeLixFeatureWrapper() {
  }

  /**
   * May return null; the cast succeeds on a null value.
   */
  public static final ICynoLin getCleaner() {
    Lazy spaceLazy = lazyCleaner;
    return (ICynoLin) spaceLazy.getValue();
  }

  public static final void resetCleaner() {
    HwLog2.infoLog("EvmeLixFeatureWrapper", "reset()!");
    // Calling this before any other use triggers the first load.
    ICynoLin cleaner = getCleaner();
    if (cleaner != null) {
      cleaner.reset();
    }
  }

  /**
   * A null context is ignored. getCleaner is called first so the feature is loaded before its
   * services are started for the owner user.
   */
  public static final void startAutoCleanService(Context context) {
    if (context == null) {
      return;
    }
    HwLog2.infoLog("EvmeLixFeatureWrapper", "startAutoCleanService()");
    Application application = SystemUtils.application;
    Intrinsics.checkNotNullExpressionValue(application, "getApplication()");
    getCleaner();

    Intent intent = new Intent();
    intent.setClassName(context, "com.hihonor.systemmanager.appfeature.spacecleaner.autoclean.AutoCleanService");
    intent.setAction("com.hihonor.systemmanager.ACTION.startAutoClean");
    ContextEx.startServiceAsUser(context, intent, UserHandleEx.OWNER);

    // The same Intent is reused, its class and action overwritten for the second service.
    if (!SystemHelper.isNotOptb156()) {
      intent.setClassName(context, "com.hihonor.systemmanager.appfeature.spacecleaner.hivision.AutoHiVisionService");
      intent.setAction("com.hihonor.systemmanager.ACTION.startHivison");
      ContextEx.startServiceAsUser(context, intent, UserHandleEx.OWNER);
    }
  }

  /**
   * A null context gets an empty Intent with no component.
   */
  public static final Intent createActivityIntent(Context context) {
    if (context == null) {
      return new Intent();
    }
    Intent intent = new Intent();
    intent.setClassName(context, "com.hihonor.systemmanager.appfeature.cynolin.EvmeLixActivity");
    // FLAG_ACTIVITY_NEW_TASK is needed when the context is not an activity.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    return intent;
  }
}
