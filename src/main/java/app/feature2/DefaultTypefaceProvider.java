/*
 * Supplies the same light sans-serif typeface for every context and ignores the argument.
 */
package app.feature2;

import android.content.Context;
import android.graphics.Typeface;

public final class DefaultTypefaceProvider extends TypefaceProvider {
  public Typeface cachedTypeface;

  @Override
  public final Typeface getTypeface(Context context) {
    // Created on the first call and reused afterwards.
    Typeface typeface = this.cachedTypeface;
    if (typeface == null) {
      // Typeface.create is called with family "sans-serif-light" and NORMAL style; cachedTypeface
      // is public, so an outside assignment changes what later calls return.
      Typeface created = Typeface.create("sans-serif-light", Typeface.NORMAL);
      typeface = created;
      this.cachedTypeface = created;
    }
    return typeface;
  }
}
