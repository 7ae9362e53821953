/*
 * EditText that clears bit 0 of EditorInfo's hidden internalImeOptions field by reflection, after
 * the parent has filled outAttrs. If the field is absent or inaccessible, it logs and keeps the
 * parent's values.
 */
package com.hihonor.securitycenter.applock.view;

import applock.util.AppLockLogger;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.hihonor.android.widget.EditText;

import java.lang.reflect.Field;

public class MagicEditText
  extends EditText {
  public MagicEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public MagicEditText(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  public final InputConnection onCreateInputConnection(EditorInfo outAttrs) {
    InputConnection connection = super.onCreateInputConnection(outAttrs);
    try {
      // Clear the lowest bit of the hidden internalImeOptions field
      Field imeOptionsField = outAttrs.getClass().getDeclaredField("internalImeOptions");
      imeOptionsField.setAccessible(true);
      // Reads the boxed int, masks it with ~1 so all other bits keep their value, and writes it
      // back; for example, 5 becomes 4.
      imeOptionsField.set(outAttrs, ((Integer) imeOptionsField.get(outAttrs)).intValue() & ~1);
    }
    catch (IllegalAccessException | NoSuchFieldException e) {
      AppLockLogger.logInfo("MagicEditText", "onCreateInputConnection error!");
    }

    return connection;
  }
}
