/*
 * Base for per-platform battery providers that report level, design capacity and remaining
 * capacity, where -1 marks a value that could not be read. It also holds stream helpers, empty
 * message-callback hooks and a name taken from the runtime class; createAction and getStoragePath
 * throw unless a subclass overrides them.
 */
package battery;

import app.log.HwLog2;
import app.message.MessageCallback;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import app.trafficinfo.AppItemInfo;

public abstract class BatteryProvider implements MessageCallback {

    public abstract int getCurrentCapacity();

    public abstract int getDesignCapacity();

    public abstract int getRemainingCapacity();

    /**
     * A -1 from getRemainingCapacity becomes 4000, while any other value, 0 included, passes
     * through; the subclass method is called once to test and again to return.
     */
    public int getRemainingCapacityOrDefault() {
        if (getRemainingCapacity() == -1) {
            return 4000;
        }

        return getRemainingCapacity();
    }

    // Overridden by subclasses that support it.
    public AppItemInfo createAction(int type) {
        throw new UnsupportedOperationException();
    }

    // Overridden by subclasses that support it.
    public String getStoragePath() {
        throw new UnsupportedOperationException();
    }

    /**
     * Throws getStoragePath's UnsupportedOperationException when a subclass does not override it;
     * otherwise a path "x" gives "x_tmpbak".
     */
    public String getBackupPath() {
        return getStoragePath() + "_tmpbak";
    }

    public static void closeStream(InputStream inputStream) {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                HwLog2.errorLog("RainbowSDK_HttpUtil", "closeInputStream exception");
            }
        }
    }

    /**
     * Decodes the stream as UTF-8 and joins its lines with no separators, since readLine strips
     * line terminators. Returns null once the text would pass 10485760 characters, but on an I/O
     * or encoding error returns whatever was read so far.
     */
    public static String readStream(InputStream inputStream) {
        StringBuilder result =
                new StringBuilder(1024);
        InputStreamReader streamReader = null;
        BufferedReader bufReader = null;

        try {
            streamReader = new InputStreamReader(inputStream, "UTF-8");
            bufReader = new BufferedReader(streamReader);

            for (String line; (line = bufReader.readLine()) != null; ) {
                // Written as a subtraction so no sum can overflow int: with 10485000 characters
                // held and an 800-character line, 10485000 > 10484960, so reading stops with null.
                if (line.length() > 10485760
                        || result.length() > 10485760 - line.length()) {
                    HwLog2.errorLog("RainbowSDK_HttpUtil", "Too long string");
                    result = null;
                    break;
                }
                result.append(line);
            }
        } catch (UnsupportedEncodingException e) {
            HwLog2.errorLog("RainbowSDK_HttpUtil", "UnsupportedEncodingException");
        } catch (IOException e) {
            HwLog2.errorLog("RainbowSDK_HttpUtil", "IOException");
        } finally {
            // Closing the readers also closes the caller's inputStream.
            if (bufReader != null) {
                try {
                    bufReader.close();
                } catch (IOException e) {
                    HwLog2.errorLog("RainbowSDK_HttpUtil", "IOException bufReader");
                }
            }

            if (streamReader != null) {
                try {
                    streamReader.close();
                } catch (IOException e) {
                    HwLog2.errorLog("RainbowSDK_HttpUtil", "IOException streamReader");
                }
            }
        }

        return null == result ? null : result.toString();
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public boolean handleMessage(android.os.Message message) {
        return false;
    }

    @Override
    public String getName() {
        String name = this.getClass().getName();
        // For a nested class a.B$C this yields C; with no '$', lastIndexOf gives -1, from is 0 and
        // the full name is returned, and a name ending in '$' gives "".
        int from = name.lastIndexOf('$') + 1;

        if (from < name.length()) {
            return name.substring(from);
        }
        return "";
    }

}
