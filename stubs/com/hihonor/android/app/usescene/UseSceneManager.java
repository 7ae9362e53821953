/*
 * Stand-in for com.hihonor.android.app.usescene.UseSceneManager (the vendor's system "use scene"
 * service, e.g. privacy moment). Keeps the scene started last, and its configuration, in memory.
 */
package com.hihonor.android.app.usescene;

public class UseSceneManager {
    private static int sCurrentScene;
    private static UseSceneConfiguration sConfiguration;

    public static synchronized boolean startScene(int scene, UseSceneConfiguration configuration) {
        sCurrentScene = scene;
        sConfiguration = configuration;
        return true;
    }

    public static synchronized boolean stopCurrentScene() {
        sCurrentScene = 0;
        sConfiguration = null;
        return true;
    }

    public static synchronized int getCurrentScene() {
        return sCurrentScene;
    }
}
