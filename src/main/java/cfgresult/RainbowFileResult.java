package cfgresult;

import java.util.ArrayList;
import java.util.List;

import cfgfile.RainbowFileEntry;

/**
 * The files of one rainbow update response and the folder they are saved in.
 */
public class RainbowFileResult {
    public final int type;
    public List<RainbowFileEntry> files = new ArrayList<>();
    public String path;

    public RainbowFileResult(int type) {
        this.type = type;
    }
}
