package objectcache;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.ObjectInput;

public final class ObjectInputs {
  /**
   * Yields null when the next object is not a String, including a null.
   */
  public static String readString(@NonNull ObjectInput objectinput)
    throws IOException, ClassNotFoundException {
    var obj = objectinput.readObject();
    return obj instanceof String ? (String)obj : null;
  }
}
