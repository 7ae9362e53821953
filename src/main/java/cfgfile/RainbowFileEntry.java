package cfgfile;

/**
 * One file that the rainbow update server offers for a config point: its id, version, download
 * address and signature, and the local file name it is saved under.
 */
public class RainbowFileEntry {
    public String fileId;
    public String ver;
    public String downloadUrl;
    public String signature;
    public String fileName;
}
