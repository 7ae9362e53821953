/*
 * Contract for reading text line by line, writing a string at a position, and closing.
 */
package textio;

import java.io.IOException;

public interface LineStream {
    String readLine() throws IOException;

    void write(int pos, String str) throws IOException;

    void close();
}
