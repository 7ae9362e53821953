package host;

import app.context2.SystemUtils;
import app.process.ProcessUtil;

import com.hihonor.systemmanager.SystemManagerApplication;

/**
 * Host stand-in: Android starts the app a second time in its ":service" process (the manifest's
 * services with android:process=":service"); Robolectric has one process, so this runs the
 * program's start as that process does. Tests that use it set the main process back afterwards.
 */
public class ServiceProcessApplication extends SystemManagerApplication {
    @Override
    public void onCreate() {
        SystemUtils.appContext = getApplicationContext(); // what ProcessUtil reads on first use
        ProcessUtil.processName = "com.hihonor.systemmanager:service";
        super.onCreate();
    }
}
