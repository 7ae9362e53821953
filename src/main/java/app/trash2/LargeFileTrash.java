/*
 * A path item for a large file, of type 4, that records how long the file has gone without being
 * accessed and serializes that idle time after the base fields.
 */
package app.trash2;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.cleanup.FileUtil;
import app.log.HwLog2;
import app.storage.StoragePath;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class LargeFileTrash extends PathItem {


    private static final long serialVersionUID = -7690266998447883156L;
    public long idleTime;


    public LargeFileTrash(String path, StoragePath aInfo) {
        super(path, aInfo);
        // An empty path skips the lookup and counts as lastAccess 0. When lastAccess is not
        // positive, idleTime stays 0. Otherwise, for example, a current time of 1,000,000 and a
        // lastAccess of 400,000 give 600,000 ms.
        long lastAccess = TextUtils.isEmpty(this.path) ? 0 : FileUtil.getLastAccessTime(this.path);
        if (lastAccess <= 0) {
            HwLog2.errorLog("LargeFileTrash", "lastAccess is error,do not report. lastAccess:" + lastAccess);
            return;
        }
        this.idleTime = System.currentTimeMillis() - lastAccess;
    }

    public LargeFileTrash() {
    }


    @Override
    public long getType() {
        return 4L;
    }

    @Override
    public void readExternal(@NonNull ObjectInput in) throws IOException, ClassNotFoundException {
        super.readExternal(in);
        this.idleTime = in.readLong();
    }

    @Override
    public void writeExternal(@NonNull ObjectOutput out) throws IOException {
        super.writeExternal(out);
        out.writeLong(this.idleTime);
    }
}
