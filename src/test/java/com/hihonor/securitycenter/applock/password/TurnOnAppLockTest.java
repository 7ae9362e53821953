/*
 * A Robolectric test follows app lock from the main screen tile to a locked app. It starts the
 * security service the launch queued, clicks the tile, and waits for the entrance intent that a
 * worker starts. It then turns app lock on with a PIN and checks the stored list of locked
 * packages. find is a depth-first text search over a view tree that PasswordTypeTest also uses.
 */
package com.hihonor.securitycenter.applock.password;

import static com.hihonor.systemmanager.appfeature.cynolin.ui.secondaryui.AppManagePageTest.barTitle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hihonor.securitycenter.applock.view.AppLockEntranceActivity;
import com.hihonor.securitycenter.mainservice.HwSecService;
import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.mainscreen.MainScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Job 1: the main screen's app-lock tile; set a PIN, then the chosen app, picked on the page named App lock, lands in app_lock_list. */
@RunWith(RobolectricTestRunner.class)
public class TurnOnAppLockTest {
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void tileSetsPinAndLocksChosenApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppLockSteps.installNotes(app);
        // the program's start starts the security service, which publishes the app-lock entrance
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            // Each queued service start is taken off the queue, and only the HwSecService one is
            // created; the rest are dropped.
            if (HwSecService.class.getName().equals(started.getComponent().getClassName())) {
                Robolectric.buildService(HwSecService.class, started).create();
            }
        }
        Activity main = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
        View tile = find(main.getWindow().getDecorView(), app.getString(R.string.main_screen_entry_title_applock));
        // find returns the title text view itself, so the walk climbs the parents up to the card
        // view that carries the click; it relies on the text sitting inside that card.
        while (tile.getId() != R.id.main_screen_entry_card) {
            tile = (View) tile.getParent();
        }
        tile.performClick();
        Intent entranceIntent = null;
        // the tile starts it from a worker
        for (long end = System.currentTimeMillis() + 15_000; entranceIntent == null && System.currentTimeMillis() < end; ) {
            // Real sleeps give the worker thread time, and each round idles the main looper so a
            // start it posted is recorded; after 15 seconds the intent stays null and the next
            // check fails.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            entranceIntent = shadowOf(main).getNextStartedActivity();
        }
        assertEquals(AppLockEntranceActivity.class.getName(), entranceIntent.getComponent().getClassName());
        Activity entrance = Robolectric.buildActivity(AppLockEntranceActivity.class, entranceIntent).setup().get();
        AppLockSteps.assertLaidOut(entrance, R.id.applock_introduction_description, R.id.applock_startfunc_button);
        assertEquals(app.getString(R.string.main_screen_app_locker_suggestion),
                ((TextView) entrance.findViewById(R.id.applock_introduction_description)).getText().toString());

        Activity picker = AppLockSteps.turnOnAndLockNotes(entrance, "135790");
        assertEquals(app.getString(R.string.ActionBar_EnterAppLock_Title), barTitle(picker));

        // The secure setting stores each locked package followed by a semicolon, so a single
        // locked app reads as this one entry.
        assertEquals("com.example.notes;", Settings.Secure.getString(app.getContentResolver(), "app_lock_list"));
    }

    /**
     * The search is pre-order and depth first: a view is tested before its children, the first
     * match in child order wins, and null comes back when nothing matches; contentEquals compares
     * the text whatever CharSequence type holds it.
     */
    public static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
