/*
 * Stand-in for com.hihonor.android.content.res.AnimSceneEx (the vendor's store of animation-scene
 * parameters, used only when the vendor's "androidhnext" resource package is installed; it is not
 * here, so no parameter is known).
 */
package com.hihonor.android.content.res;

import android.content.Context;

public class AnimSceneEx {
    public static Object getParameter(Context context, String sceneName, String target, String animator,
            String name, int type) {
        return null;
    }
}
