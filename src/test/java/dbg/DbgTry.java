package dbg;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
@RunWith(RobolectricTestRunner.class)
public class DbgTry {
    @Test public void t() throws Exception {
        System.setProperty("grs.com.hihonor.cloud.systemmanager", "http://localhost:9");
        try { app.cloud.UpdateAllDataHandler.requestCommonData(RuntimeEnvironment.getApplication()); }
        catch (Throwable t) { t.printStackTrace(System.out); }
    }
}
