/*
 * Sends HiVoiceCommandService one Messenger command (what 7) naming a skill id and an intent with
 * no slots. It waits until both a reply and an activity start have arrived. It then checks that
 * the reply's "serviceReply" JSON has errorCode 0 and a ttsText equal to the
 * open_space_clean_activity string, and that EvmeLixActivity was started.
 * ServiceProcessApplication is the application, and processName is reset after each test.
 */
package voice.interaction;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import app.process.ProcessUtil;

import com.hihonor.library.hivoice.HiVoiceCommandService;
import com.hihonor.systemmanager.R;

import host.ServiceProcessApplication;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Voice commands: the assistant's Messenger command reaches the skill the service process registered at start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServiceProcessApplication.class)
public class VoiceCommandTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void backToMainProcess() {
        // processName is static, so without this reset its value would carry into later tests.
        ProcessUtil.processName = app.getPackageName();
    }

    @Test
    public void aSpokenCommandOpensTheSkillsScreenAndRepliesWithItsSpeech() throws Exception {
        HiVoiceCommandService service = Robolectric.buildService(HiVoiceCommandService.class).create().get();
        Messenger commands = new Messenger(service.onBind(new Intent()));
        List<Bundle> replies = new ArrayList<>();
        Message command = Message.obtain(null, 7);
        // A reply with any other what is recorded as null, and then the later getString on
        // replies.get(0) throws.
        command.replyTo = new Messenger(new Handler(Looper.getMainLooper(), reply -> {
            replies.add(reply.what == 7 ? reply.getData() : null);
            return true;
        }));
        command.getData().putString("contexts", "[{\"payload\":{\"skillId\":\"com.hihonor.systemmanager.cynolin\","
                + "\"intent\":\"openCynoLinMainActiviy\",\"slots\":[]}}]");
        commands.send(command);
        // The loop needs both a reply and a recorded start, or it ends after 15 s. Idling lets the
        // executor's posted work run on the main looper.
        for (long end = System.currentTimeMillis() + 15_000; (replies.isEmpty() || shadowOf(app).peekNextStartedActivity() == null) && System.currentTimeMillis() < end; ) { // handled on the app's executor
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // serviceReply is a JSON string held in the reply bundle.
        JSONObject reply = new JSONObject(replies.get(0).getString("serviceReply"));
        assertEquals(0, reply.getInt("errorCode"));
        assertEquals(app.getString(R.string.open_space_clean_activity), reply.getString("ttsText"));
        // getNextStartedActivity consumes the recorded start.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("com.hihonor.systemmanager.appfeature.cynolin.EvmeLixActivity", opened.getComponent().getClassName());
    }
}
