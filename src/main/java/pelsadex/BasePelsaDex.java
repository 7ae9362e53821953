/*
 * ProcessEntry subclass whose entries are built directly from an AppInfo2 record.
 */
package pelsadex;

import appinfo.AppInfo2;
import appinfo.ProcessEntry;

public abstract class BasePelsaDex extends ProcessEntry {

    public BasePelsaDex(AppInfo2 item) {
        super(item);
    }

}
