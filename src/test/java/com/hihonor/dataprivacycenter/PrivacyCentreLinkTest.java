/*
 * Checks the path from the privacy statement page to the data privacy centre, and the centre's
 * list of app statements. After marking the device provisioned and set up, the test resolves the
 * statement activity from its action, checks that the more link is laid out, clicks it and
 * captures the intent. Before building the centre it installs three system apps that declare
 * statements and supply a hand-built statement XML. It also marks this app as a system app and
 * sets this app as the referrer of new activities. It then checks the rows shown, their order and
 * position, and the page a row click opens.
 */
package com.hihonor.dataprivacycenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Xml;
import android.view.View;
import android.widget.TextView;

import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.cyvemex.TrafficInput;
import com.hihonor.systemmanager.mainscreen.HsmPrivacyPolicyActivity;

import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;
import org.xmlpull.v1.XmlPullParser;

/** Privacy centre: the privacy statement's "more" link opens the data privacy centre, which lists the apps' statements. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-xxhdpi")
public class PrivacyCentreLinkTest {
    @Test
    public void statementLinkOpensThePrivacyCentre() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Global.putInt(app.getContentResolver(), "device_provisioned", 1);
        Settings.Secure.putInt(app.getContentResolver(), "user_setup_complete", 1);
        Intent open = new Intent("com.hihonor.systemmanager.mainscreen.HsmPrivacyPolicyActivity.Action").setPackage(app.getPackageName());
        // The class name comes from resolving the action within this package, so the component
        // matches what the manifest maps the action to.
        open.setComponent(new ComponentName(app, app.getPackageManager().resolveActivity(open, 0).activityInfo.name));
        Activity statement = Robolectric.buildActivity(HsmPrivacyPolicyActivity.class, open).setup().get();
        TrafficInput.show(statement);

        TextView more = statement.findViewById(R.id.statement_link_more);
        // A width above zero shows the link was laid out, not just inflated.
        assertTrue(more.isShown() && more.getText().length() > 0 && more.getWidth() > 0);
        more.performClick();

        Intent centreIntent = shadowOf(statement).getNextStartedActivity();
        // Only the target class is checked here; the same intent is reused below to build the
        // centre.
        assertEquals(MainActivity.class.getName(), centreIntent.getComponent().getClassName());

        // three system apps declare their privacy statements; the phone manager is a system app and, as
        // on the device, the centre learns that it was started by it (Robolectric gives no referrer)
        addStatementApp(app, "com.android.browser", R.string.privacymoment_title, "com.android.browser.Privacy");
        addStatementApp(app, "com.android.notes", 0, "com.android.notes.Privacy"); // its title names no string
        addStatementApp(app, "com.example.health", R.string.hide_app_title, "com.example.health.Privacy");
        // Changes the installed package info in place, so later package lookups see this app as a
        // system app.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.flags |=
                ApplicationInfo.FLAG_SYSTEM;
        // A dynamic proxy implements the callback interface. Every method returns null, which
        // suits its void methods, and only onActivityPreCreated acts, setting the referrer field
        // of the activity about to be created.
        app.registerActivityLifecycleCallbacks((Application.ActivityLifecycleCallbacks) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {Application.ActivityLifecycleCallbacks.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onActivityPreCreated")) {
                        // onActivityPreCreated runs before onCreate, so the referrer is already in
                        // place when the centre is created.
                        ReflectionHelpers.setField(args[0], "mReferrer", app.getPackageName());
                    }
                    return null;
                }));
        MainActivity centre = Robolectric.buildActivity(MainActivity.class, centreIntent).setup().get();
        View page = TrafficInput.show(centre);

        View toolbar = centre.findViewById(R.id.data_privacy_toolbar);
        TextView row = TrafficInput.find(page, app.getString(R.string.privacymoment_title));
        int[] at = new int[2];
        row.getLocationInWindow(at);
        // 2340 px is 780 dp at xxhdpi's factor of 3, the window height set by the class's
        // qualifiers.
        assertTrue(row.isShown() && at[1] >= toolbar.getBottom() && at[1] + row.getHeight() <= 2340); // below the bar, in the window
        TextView first = TrafficInput.find(page, app.getString(R.string.hide_app_title));
        // The health app's row must sit above the browser's row in the list.
        assertTrue(first.isShown() && centre.listView.getPositionForView(first) < centre.listView.getPositionForView(row));
        // The click goes to the row's parent, the list item, at the row's own position, as a tap
        // on it would.
        centre.listView.performItemClick((View) row.getParent(), centre.listView.getPositionForView(row), 0);
        assertEquals(new ComponentName("com.android.browser", "com.android.browser.Privacy"),
                shadowOf(centre).getNextStartedActivity().getComponent());
    }

    /** A system app whose meta-data names its privacy statement: a title (a string of its own) and its statement page. */
    private static void addStatementApp(Application app, String pkg, int title, String page) {
        // Installs a system package whose meta-data sets data_privacy_center_service to 1. It then
        // registers a Resources for that package whose getXml returns a parser over a statement
        // document naming the title, package and page.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putInt("data_privacy_center_service", 1);
        shadowOf(app.getPackageManager()).installPackage(info);
        // The title is written as "@" plus the numeric id, for example "@0" for the notes app.
        String xml = "<privacystatements><privacystatement name=\"s\"><title name=\"t\"><string name=\"@" + title + "\"/></title>"
                + "<privacy_statement_package_name>" + pkg + "</privacy_statement_package_name>"
                + "<privacy_statement_class_name>" + page + "</privacy_statement_class_name></privacystatement></privacystatements>";
        Resources own = app.getResources();
        // Shares this app's assets, metrics and configuration, so the R.string ids in the titles
        // resolve against this app's strings; only getXml is replaced.
        ShadowPackageManager.resources.put(pkg, new Resources(own.getAssets(), own.getDisplayMetrics(), own.getConfiguration()) {
            @Override
            public XmlResourceParser getXml(int id) {
                XmlPullParser parser = Xml.newPullParser();
                try {
                    parser.setInput(new StringReader(xml));
                } catch (Exception e) {
                    // setInput declares a checked exception that getXml cannot throw, so it is
                    // wrapped.
                    throw new IllegalStateException(e);
                }
                // The pull parser is not an XmlResourceParser, so a proxy forwards each call to
                // the parser method of the same name. Calls to close are swallowed and return
                // null.
                return (XmlResourceParser) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {XmlResourceParser.class},
                        (proxy, method, args) -> {
                            try {
                                return method.getName().equals("close") ? null : method.invoke(parser, args);
                            } catch (InvocationTargetException e) {
                                // Unwraps the reflection wrapper so the caller sees the parser's
                                // own exception.
                                throw e.getCause();
                            }
                        });
            }
        });
    }
}
