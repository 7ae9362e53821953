/*
 * Reads the rainbow id system property once, with a default when unset.
 */
package rainbow.host;

import com.hihonor.android.os.SystemPropertiesEx;

public final class RainbowIdHolder {

  public static final String rainbowId = SystemPropertiesEx.get("config.hn.rainbow.id", "rainbow_id");

}
