package requestgroup;

import android.content.Context;

/**
 * One request to the cloud, run by a request group: true when it succeeded.
 */
public interface CloudRequest {
    boolean execute(Context context);
}
