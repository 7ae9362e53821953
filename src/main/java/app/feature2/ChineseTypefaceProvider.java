/*
 * Supplies the typeface loaded by ChineseTypefaceProvider$TypefaceLoader only when the default
 * locale's language contains "zh", and null otherwise. For example, "zh" gives the typeface and
 * "en" gives null; the load happens on the first matching call and is kept per instance.
 */
package app.feature2;

import android.content.Context;
import android.graphics.Typeface;

import kotlin.text.StringsKt;

import kotlin.Lazy;
import kotlin.LazyKt;

import java.util.Locale;

public final class ChineseTypefaceProvider extends TypefaceProvider {
  public final Lazy chineseTypeface = LazyKt.lazy(ChineseTypefaceProvider$TypefaceLoader.INSTANCE);

  @Override
  public final Typeface getTypeface(Context context) {
    String language = Locale.getDefault().getLanguage();
    return StringsKt.contains(language, "zh", false) ? (Typeface)this.chineseTypeface.getValue() : null;
  }
}
