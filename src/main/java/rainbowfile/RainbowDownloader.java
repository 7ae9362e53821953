package rainbowfile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Downloads one rainbow config file: processResponse saves the response under saveDir/fileName.
 */
public class RainbowDownloader {
    public final String downloadUrl;
    public final String version;
    public final String hash;
    public String saveDir;
    public String fileName;
    public boolean isSuccess;

    public RainbowDownloader(String downloadUrl, String version, String hash) {
        this.downloadUrl = downloadUrl;
        this.version = version;
        this.hash = hash;
    }

    public boolean processResponse(InputStream stream) throws IOException {
        File dir = new File(saveDir);
        if (!dir.exists() && !dir.mkdirs()) {
            isSuccess = false;
            return false;
        }
        try (OutputStream out = new FileOutputStream(new File(dir, fileName))) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = stream.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        isSuccess = true;
        return true;
    }
}
