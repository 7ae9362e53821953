package app.smartapps;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the smart-apps control list (smartAppsControl.xml, a plain XML file) fully into memory,
 * so that its source can be closed before the XML is parsed.
 */
public class SmartAppsControlParser {
    public InputStream parse(InputStream source) throws IOException {
        if (source == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = source.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return new ByteArrayInputStream(out.toByteArray());
    }
}
