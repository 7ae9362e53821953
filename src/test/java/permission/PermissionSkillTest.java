/*
 * Drives HiVoiceCommandService the way a voice assistant would, and checks which screen it opens.
 * say builds a Messenger command whose "contexts" JSON names the permission skill, an intent and
 * its slots, and sends it to the service's binder. It then polls the main looper until an activity
 * start is recorded, and returns that start's intent. The first test expects the all-settings
 * intent to open MainActivity. The second sends four synonym words and expects each to open
 * PermissionSettingActivity with the matching permission group in the "permissionGroupName" extra.
 */
package permission;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import app.process.ProcessUtil;

import com.hihonor.library.hivoice.HiVoiceCommandService;
import com.hihonor.securitycenter.permission.ui.activity.MainActivity;
import com.hihonor.securitycenter.permission.ui.activity.PermissionSettingActivity;

import host.ServiceProcessApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Job 6 of the permission part: a spoken "show all permission settings" reaches the permission skill and opens the manager. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServiceProcessApplication.class)
public class PermissionSkillTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void backToMainProcess() {
        // processName is a static field, so a value set while a test runs would otherwise carry
        // into later tests in the same JVM.
        ProcessUtil.processName = app.getPackageName();
    }

    @Test
    public void spokenCommandOpensThePermissionManager() throws Exception {
        // An empty slots string gives "slots":[] in the payload. If nothing starts within 15 s,
        // say returns null and this line throws NullPointerException rather than failing the
        // assertion.
        assertEquals(MainActivity.class.getName(), say("catAllPermsSetting", "").getComponent().getClassName());
    }

    /** Asked for the apps that use the calendar, the contacts, the phone or messages, the skill opens that group's screen. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void spokenGroupOpensItsGroup() throws Exception {
        // Each slot is one JSON object: name "permission" and a value that holds the synonymWord
        // the skill has to match to a group.
        Intent calendar = say("catAppsForSinglePerm", "{\"name\":\"permission\",\"value\":{\"synonymWord\":\"\u65e5\u5386\"}}");
        assertEquals(PermissionSettingActivity.class.getName(), calendar.getComponent().getClassName());
        assertEquals("android.permission-group.CALENDAR", calendar.getStringExtra("permissionGroupName"));
        Intent contacts = say("catAppsForSinglePerm", "{\"name\":\"permission\",\"value\":{\"synonymWord\":\"\u901a\u8baf\u5f55\"}}");
        // The null guard turns a missing start into an assertion failure that shows the expected
        // group. The calendar check above has no such guard.
        assertEquals("android.permission-group.CONTACTS", contacts == null ? null : contacts.getStringExtra("permissionGroupName"));
        Intent phone = say("catAppsForSinglePerm", "{\"name\":\"permission\",\"value\":{\"synonymWord\":\"\u7535\u8bdd\"}}");
        assertEquals("android.permission-group.PHONE", phone == null ? null : phone.getStringExtra("permissionGroupName"));
        Intent messages = say("catAppsForSinglePerm", "{\"name\":\"permission\",\"value\":{\"synonymWord\":\"\u4fe1\u606f\"}}");
        assertEquals("android.permission-group.SMS", messages == null ? null : messages.getStringExtra("permissionGroupName"));
    }

    /** The intent that the skill starts for the spoken command with these slots. */
    private Intent say(String intent, String slots) throws Exception {
        // Each call builds and creates a new service instance and binds it with an empty intent.
        HiVoiceCommandService service = Robolectric.buildService(HiVoiceCommandService.class).create().get();
        // The reply handler accepts and drops every reply, because these tests look only at the
        // started activity.
        Message command = Message.obtain(null, 7);
        command.replyTo = new Messenger(new Handler(Looper.getMainLooper(), reply -> true));
        // intent and slots are spliced in as raw text, so slots must already be valid JSON objects
        // separated by commas.
        command.getData().putString("contexts", "[{\"payload\":{\"skillId\":\"hihonor.permission.manager\","
                + "\"intent\":\"" + intent + "\",\"slots\":[" + slots + "]}}]");
        new Messenger(service.onBind(new Intent())).send(command);
        // peekNextStartedActivity does not consume the start. The loop stops at the first start,
        // or after 15 s without failing.
        for (long end = System.currentTimeMillis() + 15_000; shadowOf(app).peekNextStartedActivity() == null && System.currentTimeMillis() < end; ) { // handled on the app's executor
            Thread.sleep(20);
            // Idling runs the main-looper work that the executor posts, such as starting the
            // activity.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Taking the start consumes it, so the next say in the same test sees only its own start.
        // The result is null on timeout.
        return shadowOf(app).getNextStartedActivity();
    }
}
