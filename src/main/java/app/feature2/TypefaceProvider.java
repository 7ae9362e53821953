/*
 * Abstract source of a Typeface for a context; implementations may return null.
 */
package app.feature2;

import android.content.Context;
import android.graphics.Typeface;

public abstract class TypefaceProvider {
  public abstract Typeface getTypeface(Context context);
}
