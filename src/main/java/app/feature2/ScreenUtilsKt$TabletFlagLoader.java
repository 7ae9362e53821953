/*
 * Lazy initializer for ScreenUtilsKt.tabletFlag. It reads the system property
 * ro.build.characteristics, using "default" when unset, and yields true only for an exact,
 * case-sensitive "tablet", so "Tablet" gives false.
 */
package app.feature2;

import com.hihonor.android.os.SystemPropertiesEx;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ScreenUtilsKt$TabletFlagLoader extends Lambda implements Function0 {
  public static final ScreenUtilsKt$TabletFlagLoader INSTANCE = new ScreenUtilsKt$TabletFlagLoader();

  public ScreenUtilsKt$TabletFlagLoader() {
    super(0);
  }

  @Override
  public final Object invoke() {
    String characteristics = SystemPropertiesEx.get("ro.build.characteristics", "default");
    return Boolean.valueOf(Intrinsics.areEqual("tablet", characteristics));
  }
}
