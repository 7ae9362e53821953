/*
 * A Function0 initializer that reads the static Typeface field CHNFZSLIM from Typeface by
 * reflection through CommonUtils, logs it and returns it; ChineseTypefaceProvider runs it once
 * through its Lazy.
 */
package app.feature2;

import android.graphics.Typeface;

import app.context.CommonUtils;
import app.log.HwLog2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ChineseTypefaceProvider$TypefaceLoader extends Lambda implements Function0 {
  public static final ChineseTypefaceProvider$TypefaceLoader INSTANCE = new ChineseTypefaceProvider$TypefaceLoader();

  public ChineseTypefaceProvider$TypefaceLoader() {
    super(0);
  }

  @Override
  public final Object invoke() {
    Typeface typeface = (Typeface)CommonUtils.getStaticFieldValue(CommonUtils.getDeclaredField(Typeface.class, "CHNFZSLIM"));
    HwLog2.infoLog("qianhei", "typeface is: " + typeface);
    return typeface;
  }
}
