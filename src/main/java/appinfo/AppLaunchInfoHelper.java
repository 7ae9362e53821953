package appinfo;

import android.app.Activity;

import java.util.HashMap;

/**
 * The splash-ad screens that are open, one per calling package: a new screen for a package
 * replaces (and finishes) the one before it, and a closing screen removes itself. Created lazily
 * under lock by its users.
 */
public final class AppLaunchInfoHelper {
    public static final Object lock = new Object();

    public static volatile AppLaunchInfoHelper instance;

    public final HashMap<String, Activity> activities = new HashMap<>(4);
}
