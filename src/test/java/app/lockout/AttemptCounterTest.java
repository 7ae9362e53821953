package app.lockout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app-lock lockout: wrong secrets count down the chances, the fifth locks input for a minute. */
@RunWith(RobolectricTestRunner.class)
public class AttemptCounterTest {
    @Test
    public void fifthWrongSecretLocksForAMinuteAndTheRightOneClearsIt() {
        Context context = RuntimeEnvironment.getApplication();
        AttemptCounter counter = AttemptCounter.create(context, "applock_password");

        assertEquals(4, counter.addErrorCount());
        assertEquals(3, counter.addErrorCount());
        assertEquals(2, counter.addErrorCount());
        assertEquals(1, counter.addErrorCount());
        assertEquals(0, counter.addErrorCount());
        assertEquals(0, counter.getChance());
        long left = counter.getRemainingLockoutTime();
        assertTrue("locked for about a minute: " + left, left > 55_000L && left <= 60_000L);

        // the count outlives the screen: a new counter for the same secret still sees the lockout
        assertEquals(5, AttemptCounter.create(context, "applock_password").getErrorCount());
        // another secret keeps its own count
        assertEquals(5, AttemptCounter.create(context, "protect_answer").getChance());

        counter.reset();
        assertEquals(0, counter.getErrorCount());
        assertEquals(0L, counter.getRemainingLockoutTime());
        assertEquals(5, counter.getChance());
    }
}
