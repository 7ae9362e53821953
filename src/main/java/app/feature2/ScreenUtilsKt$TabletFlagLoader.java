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
    // True only when ro.build.characteristics is exactly "tablet". An unset property reads as
    // "default", which gives false, and the lazy flag computes this once.
    String str1 = "default";
    String str3 = "ro.build.characteristics";
    String str4 = SystemPropertiesEx.get(str3, str1);
    CharSequence charSequence2 = (CharSequence)"tablet";
    CharSequence charSequence1 = str4;
    return Boolean.valueOf(Intrinsics.areEqual(charSequence2, charSequence1));
  }
}
