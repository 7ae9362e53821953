/*
 * Reads the next serialized object and returns it only when it is a String, otherwise null.
 */
package objectcache;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.ObjectInput;

public final class ObjectInputs {
  public static String readString(@NonNull ObjectInput input)
    throws IOException, ClassNotFoundException {
    var value = input.readObject();
    return value instanceof String ? (String)value : null;
  }
}
