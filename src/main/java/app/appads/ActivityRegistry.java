/*
 * Holds a string-keyed map of activities, a static lock object and a volatile singleton slot.
 */
package app.appads;

import android.app.Activity;

import java.util.HashMap;

public final class ActivityRegistry {
    public static final Object LOCK = new Object();
    public static volatile ActivityRegistry sInstance;
    public final HashMap<String, Activity> mActivities = new HashMap<>();
}
