/*
 * A trash group tied to one folder that keeps the folder path and an optional StoragePath for the
 * root the folder sits under. getFolderName strips that root from the path. The serialized form
 * writes a null flag before folderInfo so it can be absent.
 */
package app.trash2;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import app.log.HwLog2;

import app.storage.StoragePath;
import objectcache.ObjectInputs;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class FolderTrashGroup extends TrashGroup {
    private static final long serialVersionUID = -2438227360013730058L;

    public String folderPath;
    public StoragePath folderInfo;

    public FolderTrashGroup() {
    }

    public FolderTrashGroup(long type, boolean selected, String folderPath, StoragePath folderInfo) {
        super(type, selected);
        this.folderPath = folderPath;
        this.folderInfo = folderInfo;
    }

    @Override
    public String getPath() {
        return folderPath;
    }

    public String getFolderName() {
        String rootPath = folderInfo.path;
        if (TextUtils.isEmpty(rootPath) || TextUtils.isEmpty(folderPath)) {
            return folderPath;
        }
        // The +1 skips the separator after the root. For example, root "/storage/emulated/0" (19
        // chars) gives a start of 20, so "/storage/emulated/0/Download" becomes "Download". If
        // folderPath equals the root, the start exceeds its length, and the full path is returned
        // after logging.
        int startIdx = rootPath.length() + 1;
        if (startIdx < 0 || startIdx > folderPath.length()) {
            HwLog2.errorLog("MinimumFolderTrashGroup", "getFolderName, startIndex error:" + startIdx);
            return folderPath;
        }
        return folderPath.substring(startIdx);
    }


    @Override
    public String getName() {
        return folderPath;
    }

    @Override
    public void readExternal(@NonNull ObjectInput in) throws IOException, ClassNotFoundException {
        super.readExternal(in);
        this.folderPath = ObjectInputs.readString(in);
        // true means folderInfo was null when written; a null stored path also leaves folderInfo
        // unchanged.
        if (!in.readBoolean()) {
            String path = ObjectInputs.readString(in);
            int type = in.readInt();
            if (path != null) {
                this.folderInfo = new StoragePath(path, type);
            }
        }
    }

    @Override
    public void writeExternal(@NonNull ObjectOutput out) throws IOException {
        super.writeExternal(out);
        out.writeObject(this.folderPath);
        boolean flag = folderInfo == null;
        out.writeBoolean(flag);
        if (!flag) {
            out.writeObject(folderInfo.path);
            out.writeInt(folderInfo.type);
        }
    }
}
